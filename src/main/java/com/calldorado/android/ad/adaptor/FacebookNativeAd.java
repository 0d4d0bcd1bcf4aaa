/*
 * Builds, in code, a white card for a native ad. It holds a full-width cover image, a small
 * "Sponsored" label below it, a bold title below the label, and a call-to-action button at the
 * right edge whose bottom lines up with the title. After construction, populateAd must be called
 * with a loaded NativeAd to fill the texts and image and to register the card. Each window focus
 * change resets the title's right padding so the title clears the button.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calls.Logger;
import app.calls.ViewUtils;

import com.facebook.ads.NativeAd;

public class FacebookNativeAd extends RelativeLayout {
    private RelativeLayout wrapper;
    private ImageView imageBig;
    private TextView textHead, sponsored;
    private Button installBut;
    private Context context;

    public FacebookNativeAd(Context context) {
        super(context);
        this.context  = context;
        initViews();

    }

    private void initViews(){
        float scale = getResources().getDisplayMetrics().density;
        wrapper = new RelativeLayout(context);
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(wrapperParams);
        wrapper.setBackgroundColor(Color.WHITE);

        imageBig = new ImageView(context);
        // The id must be set before the layout rules below read it through getId(), or the BELOW
        // and ALIGN_BOTTOM rules would have no anchor.
        ViewUtils.assignId(imageBig);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
       imageBig.setLayoutParams(imageParams);
        imageBig.setAdjustViewBounds(true);

        sponsored = new TextView(context);
        ViewUtils.assignId(sponsored);
        sponsored.setText("Sponsored");
        sponsored.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

        LayoutParams sponsoredParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sponsoredParams.addRule(RelativeLayout.BELOW, imageBig.getId());
        sponsoredParams.setMargins(ViewUtils.dpToPx(10, context),0,0,0);
        sponsored.setLayoutParams(sponsoredParams);

        textHead = new TextView(context);
        ViewUtils.assignId(textHead);
        textHead.setTextColor(Color.parseColor("#44444f"));
        textHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textHead.setTypeface(null, Typeface.BOLD);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(ViewUtils.dpToPx(10, context), ViewUtils.dpToPx(5, context), 0, ViewUtils.dpToPx(10, context));
        titleParams.addRule(RelativeLayout.BELOW, sponsored.getId());
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textHead.setLayoutParams(titleParams);

        installBut = new Button(context);
        installBut.setText("Install");


        // setAllCaps exists only from API 14, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            installBut.setAllCaps(false);
        }

        installBut.setTextColor(Color.WHITE);
        installBut.setPadding(ViewUtils.dpToPx(5, context), 0, ViewUtils.dpToPx(5, context), 0);
        installBut.setShadowLayer(0.2f, 0.0f, 1.0f, Color.TRANSPARENT);
        installBut.setFocusable(true);
        installBut.setClickable(true);
        installBut.setGravity(Gravity.CENTER);



        // setBackground needs API 16; older versions use setBackgroundDrawable with the same
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            installBut.setBackground(selectorBackgroundColor(Color.parseColor("#94c260"), Color.parseColor("#73a13f")));
        }else {
            installBut.setBackgroundDrawable(selectorBackgroundColor(Color.parseColor("#94c260"), Color.parseColor("#73a13f")));

        }

        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(25, context));
        buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, textHead.getId());
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(0,0, ViewUtils.dpToPx(15, context),0);

        installBut.setLayoutParams(buttonParams);

        wrapper.addView(imageBig);
        wrapper.addView(textHead);
        wrapper.addView(installBut);
        wrapper.addView(sponsored);

       addView(wrapper);
    }


    /**
     * State order matters here. A StateListDrawable uses the first entry whose states match, and
     * the empty state set matches every state, so the pressed color has to be added first.
     */
    private StateListDrawable selectorBackgroundColor(int colorNoPress, int colorPress) {
        StateListDrawable listDrawable = new StateListDrawable();

        listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorPress));

        listDrawable.addState(new int[]{}, new ColorDrawable(colorNoPress));
        return listDrawable;
    }

    /**
     * Fills the title, button text and image from the loaded ad. It then registers the whole card,
     * not only the button, with the ad for interaction.
     */
    public void populateAd(NativeAd nativeAd){
        String title = nativeAd.getAdTitle();
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        String callToAction = nativeAd.getAdCallToAction();

        textHead.setText(title);
        installBut.setText(callToAction);

        // Download and display the ad image.
        NativeAd.downloadAndDisplayImage(coverImage, imageBig);

        nativeAd.registerViewForInteraction(this);
    }

    /**
     * The button's width is 0 until layout, and this callback runs once the window is shown, so
     * the padding is set here. The right padding is the button width plus 20dp: with an 80px
     * button and 20dp at 40px, it comes to 120px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        Logger.logDebug("test", "size = " + installBut.getWidth());

        int padding = ViewUtils.dpToPx(20, context);
        int rightPadding = padding + installBut.getWidth();
        textHead.setPadding(0, 0, rightPadding, 0);
    }
}
