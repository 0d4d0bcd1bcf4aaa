/*
 * Builds a header bar entirely in code: a 48dp-high horizontal row holding an optional logo, a
 * single-line title that fills the free width, a settings icon and an optional close icon, all
 * styled from the XMLAttributes singleton. The constructors set the isCia, isSearchSrc and
 * isUnknown flags before calling init, which reads them to pick the logo branch, the title text
 * and where a settings tap leads. Children are added in the order logo, title, settings, close,
 * and that order is their left-to-right position. addSettingsStyle later turns the bar into a
 * save-button header and needs the view to have been built with allowSimple true.
 */
package com.calldorado.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.CoreApplication;
import core.IconUtils;
import core.LocalizedStrings;
import app.calls.Logger;
import core.RippleHelper;
import app.calls.ViewUtils;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.interfaces.OnClickInterface;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.ui.views.HeaderViewAttr;

public class HeaderView extends LinearLayout {

    /**
     * Serves as the log tag and also as this view's own tag, set in init.
     */
    private static final String TAG = HeaderView.class.getSimpleName();

    private ImageView mCloseIcon;

    private TextView mSave;

    private ImageView mSettingsIcon;

    /**
     * Created with its defaults when the field is initialised, so init can read its typeface style
     * and text size. Later changes through getHeaderViewAttr do not restyle the title, which is
     * already built, but they do reach the save text styled in addSettingsStyle.
     */
    private HeaderViewAttr headerViewAttr = new HeaderViewAttr();

    Context mContext;

    /**
     * Assigned only when the close icon is enabled, so it stays null otherwise.
     */
    LayoutParams closeParams;
    LayoutParams settingsParams;
    private OnClickInterface callback;
    /**
     * These three flags default to false and only the second constructor sets them; they must be
     * set before init runs, because init reads them.
     */
    private boolean isCia = false;
    private boolean isSearchSrc = false;
    private boolean isUnknown = false;

    /**
     * Leaves every mode flag false, so init skips the search and cia branches and builds a fresh
     * ImageView to serve as the configured logo.
     */
    public HeaderView(Context context, AttributeSet attrs, boolean allowSimple) {
        super(context, attrs);
        mContext = context;
        ImageView img = new ImageView(mContext);
        init(context, allowSimple, img);
    }

    /**
     * The caller's ImageView becomes the logo in the search and configured-logo branches; the cia
     * branch replaces it with a new ImageView, so the caller's instance is then never added.
     */
    public HeaderView(Context context, AttributeSet attrs, boolean allowSimple, boolean isCia, boolean isSearchSrc, ImageView img, boolean isUnknown) {
        super(context, attrs);
        mContext = context;
        this.isCia = isCia;
        this.isSearchSrc = isSearchSrc;
        this.isUnknown = isUnknown;
        init(context, allowSimple, img);
    }

    private void init(Context context, boolean allowSimple, ImageView appLogo) {

        mContext = context;

        setTag(TAG);
        // Each dp size becomes pixels by multiplying by the display density and rounding up, e.g.
        // 48dp at density 2.75 is 132px and 30dp at 2.75 is 82.5, rounded up to 83px.
        int actionbarHeight = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources()
                        .getDisplayMetrics()));

        final int mAreaHeight = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                        .getDisplayMetrics()));

        int xmlSpace = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources()
                        .getDisplayMetrics()));

        int xmlSpaceSmall = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                        .getDisplayMetrics()));

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, actionbarHeight);

        setLayoutParams(lp);
        // In the layout editor preview, everything that needs XMLAttributes, IconUtils or the
        // package manager is skipped, leaving an empty bar of the fixed height.
        if (!isInEditMode()) {


            setBackgroundColor(XMLAttributes.getInstance(context)
                    .getHeaderBackgroundColor());

            final XMLAttributes xml = XMLAttributes.getInstance(getContext());

            // At most one logo is added: search mode wins over cia mode, which wins over the
            // configured logo settings.
            if (isSearchSrc) {
                appLogo.setImageBitmap(IconUtils.getIcon(getContext(), 12));
                appLogo.setClickable(true);
                LayoutParams logoParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                logoParams.gravity = Gravity.CENTER_VERTICAL;
                int logoMargin = (int) Math.ceil(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources()
                                .getDisplayMetrics()));
                logoParams.setMargins(logoMargin, 0, logoMargin, 0);
                int iconpadding = (int) Math.ceil(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources()
                                .getDisplayMetrics()));
                Logger.logDebug(TAG, "iconpadding " + iconpadding);
                appLogo.setPadding(iconpadding, iconpadding, iconpadding, iconpadding);
                // SRC_IN keeps the icon's alpha but replaces its colour with the search icon
                // colour.
                appLogo.setColorFilter(new PorterDuffColorFilter(XMLAttributes.getInstance(context).getSearchIconColor(), PorterDuff.Mode.SRC_IN));
                addView(appLogo, logoParams);
            } else if (isCia) {

                Logger.logDebug(TAG, "isCia ");
                ApplicationInfo ai = null;
                try {
                    // GET_META_DATA is needed so that ai.metaData is filled in from the manifest.
                    ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // If getApplicationInfo threw, or the manifest has no meta-data or no
                // "com.calldorado.icontopbarcia" key, the logo is skipped.
                String siqqelImageId = ai != null && ai.metaData != null ? ai.metaData.getString("com.calldorado.icontopbarcia") : null;

                if (siqqelImageId != null) {
                    appLogo = new ImageView(mContext);

                    LayoutParams ciaLp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    ciaLp.gravity = Gravity.CENTER_VERTICAL;

                    int horizontalMargin = (int) Math.ceil(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderHorizontalMargin(), mContext.getResources()
                                    .getDisplayMetrics()));


                    int verticalMargin = (int) Math.ceil(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderVerticalMargin(), mContext.getResources()
                                    .getDisplayMetrics()));

                    // There is no right margin; the gap to the title comes from the xmlSpace right
                    // padding set on the image itself.
                    ciaLp.setMargins(horizontalMargin, verticalMargin, 0, verticalMargin);

                    appLogo.setPadding(0, 0, xmlSpace, 0);
                    // The meta-data value is looked up at runtime as a drawable name in the app's
                    // own package.
                    appLogo.setImageResource(getResources()
                            .getIdentifier(siqqelImageId, "drawable", mContext.getPackageName()));

                    addView(appLogo, ciaLp);
                }
            } else if (xml.isUseLogo()) {
                Logger.logDebug(TAG, "xml.isUseLogo() ");
                // A named drawable is used when isUseLogoDrawable is set; otherwise the app icon
                // bytes held by XMLAttributes are decoded.
                if (xml.isUseLogoDrawable()) {

                    int drawableId = getResources().getIdentifier(xml.getLogoDrawableName(), "drawable", getContext().getPackageName());
                    // getIdentifier returns 0 when no drawable has that name; then no logo is
                    // added and the title starts at the left edge.
                    if (drawableId != 0) {
                        appLogo.setImageResource(drawableId);

                        LayoutParams logoParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        logoParams.gravity = Gravity.CENTER_VERTICAL;

                        int top = (int) Math.ceil(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderVerticalMargin(), mContext.getResources()
                                        .getDisplayMetrics()));
                        int horizontalMargin = (int) Math.ceil(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderHorizontalMargin(), mContext.getResources()
                                        .getDisplayMetrics()));
                        int bottom = (int) Math.ceil(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderVerticalMargin(), mContext.getResources()
                                        .getDisplayMetrics()));
                        logoParams.setMargins(horizontalMargin, top, 0, bottom);
                        addView(appLogo, logoParams);
                    }

                } else {

                    try {
                        Logger.logError(TAG, "use app icon");
                        // If getAppIconBytes returns null, reading iconBytes.length throws, and
                        // the catch below logs it and adds no logo.
                        byte[] iconBytes = XMLAttributes.getInstance(mContext).getAppIconBytes();
                        Bitmap bmp = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                        appLogo.setImageBitmap(bmp);

                        // The app icon is forced into a 30dp square, and FIT_XY stretches it to
                        // that box whatever its aspect ratio.
                        LayoutParams logoParams = new LayoutParams(
                                mAreaHeight, mAreaHeight);
                        logoParams.gravity = Gravity.CENTER_VERTICAL;

                        logoParams.setMargins(xmlSpaceSmall, 0, xmlSpace, 0);

                        appLogo.setScaleType(ImageView.ScaleType.FIT_XY);

                        // With an empty array the image is set but the view is never attached, so
                        // the title starts at the left edge.
                        if (iconBytes.length > 0) {
                            addView(appLogo, logoParams);
                        }
                    } catch (NullPointerException e) {
                        Logger.logError(TAG, "app_icon bitmap is missing!");
                    }
                }
            }


            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Density times 160 gives the screen dpi, e.g. 2.75 × 160 = 440; the value is only
            // logged.
            int logical_Density = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);

            Logger.logDebug(TAG, "densityDpi " + logical_Density);
            Logger.logDebug(TAG, "metrics.density " + metrics.density);

            TextView title = new TextView(mContext);
            // Search mode shows the localized search-results text; every other mode shows the
            // configured header title.
            if (!isSearchSrc) {
                title.setText(XMLAttributes.getInstance(getContext()).getHeaderTitle());
            } else {
                title.setText(LocalizedStrings.getInstance().searchResults);
            }

            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            title.setTextColor(XMLAttributes.getInstance(context).getHeaderTextColor());
            // A null typeface with a style picks the default font family in that style.
            title.setTypeface(null, headerViewAttr.getTypefaceStyle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    headerViewAttr.getTextSize());

            TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderHorizontalMargin(), context.getResources()
                            .getDisplayMetrics());
            title.setPadding(0, 0, 0, 0);


            // Zero width with weight 1 makes the title take all the space the logo and icons
            // leave, keeping the icons pinned right; with single line and end ellipsis, a long
            // title is cut instead of pushing them off the bar.
            LayoutParams titleParams = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1f);
            titleParams.gravity = Gravity.CENTER_VERTICAL;

            title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // SettingsActivity.countHeaderTaps and headerTapCount are static, so taps on
                    // any header instance add to one shared count, and only while counting is
                    // switched on.
                    if (SettingsActivity.countHeaderTaps) {
                        SettingsActivity.headerTapCount += 1;
                    }

                }
            });

            addView(title, titleParams);

            mSettingsIcon = new ImageView(context);
            mSettingsIcon.setClickable(true);

            int settingsMargin = (int) Math.ceil(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderVerticalMargin(), mContext.getResources()
                            .getDisplayMetrics()));

            LayoutParams lpSettings = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Top and bottom margins use the header vertical margin, and the right margin is 10dp
            // so the icon does not touch the edge.
            lpSettings.setMargins(0, settingsMargin, xmlSpaceSmall, settingsMargin);
            lpSettings.gravity = Gravity.CENTER;

            // mSave is only created here with the fixed id 8000, not added; addSettingsStyle adds
            // it later.
            if (allowSimple) {
                mSave = new TextView(getContext());
                mSave.setId(8000);
            }
            if (mSave != null && !allowSimple) {
                mSave.setVisibility(View.GONE);
            }

            if (XMLAttributes.getInstance(mContext).isCloseIconEnabled()) {
                mCloseIcon = new ImageView(context);
                mCloseIcon.setImageBitmap(IconUtils.getIcon(getContext(), 5));
                // Full-height params make the close icon's tap area span the whole bar.
                closeParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                closeParams.gravity = Gravity.CENTER;
            }

            // Both branches load the same icon and tint it with the settings colour; the first
            // puts the filter on the ImageView, the second on its drawable.
            if (XMLAttributes.getInstance(mContext).isTintSettingsIconView()) {

                mSettingsIcon.setImageBitmap(IconUtils.getIcon(getContext(), 30));
                PorterDuffColorFilter filter = new PorterDuffColorFilter(XMLAttributes.getInstance(context)
                        .getSettingsIconColor(),
                        PorterDuff.Mode.SRC_IN);
                mSettingsIcon.setColorFilter(filter);
            } else {
                mSettingsIcon.setImageBitmap(IconUtils.getIcon(getContext(), 30));
                PorterDuffColorFilter filter = new PorterDuffColorFilter(XMLAttributes.getInstance(context)
                        .getSettingsIconColor(),
                        PorterDuff.Mode.SRC_IN);
                mSettingsIcon.getDrawable().setColorFilter(filter);
            }


            // 3dp padding on every side enlarges the touch area around the settings icon.
            int padding = (int) Math.ceil(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources()
                            .getDisplayMetrics()));

            mSettingsIcon.setPadding(padding, padding, padding, padding);

            mSettingsIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.logDebug(TAG, "Settings is activated.");
                    if (isCia) {
                        // Let the host app open its own settings screen
                        Intent intent = new Intent("com.ciamedia.caller.id.OPEN_SETTINGS_FROM_CALLDORADO");
                        intent.setPackage(CoreApplication.getInstance(mContext).getClientConfig().getHostPackageName());
                        intent.putExtra("fromCalldorado", true);
                        mContext.sendBroadcast(intent);
                    } else {
                        Intent openSettings = new Intent(mContext, SettingsActivity.class);
                        openSettings.putExtra("package_name", CoreApplication.getInstance(mContext).getClientConfig().getHostPackageName());
                        // NEW_TASK lets startActivity work when mContext is not an Activity;
                        // CLEAR_TOP brings back an existing SettingsActivity by removing
                        // activities above it; EXCLUDE_FROM_RECENTS keeps the new task out of the
                        // recents list.
                        openSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        openSettings.putExtra("ShowCurrentScreen", true);
                        // Tells the settings screen whether the current caller is unknown.
                        openSettings.putExtra("isUnknownCaller", isUnknown);
                        mContext.startActivity(openSettings);

                    }
                }
            });

            // In cia mode the icon is still added and keeps its listener, but GONE makes it take
            // no space and take no taps.
            if (isCia) {
                mSettingsIcon.setVisibility(View.GONE);
            }

            // Lollipop and later get a ripple; older versions get a pressed-state background,
            // using setBackgroundDrawable below API 16 where setBackground does not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new RippleHelper().applyRipple(context, mSettingsIcon);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mSettingsIcon.setBackground(ViewUtils.createBackground("#D4D4D4", "#00000000"));
            } else {
                mSettingsIcon.setBackgroundDrawable(ViewUtils.createBackground("#D4D4D4", "#00000000"));
            }

            if (XMLAttributes.getInstance(mContext).isCloseIconEnabled()) {
                mCloseIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cast needs the header to be built with an Activity context; any
                        // other context throws ClassCastException on the first tap.
                        Logger.logDebug(TAG, "Close is choosen...");
                        ((Activity) mContext).finish();

                    }
                });

                mCloseIcon.setBackgroundDrawable(ViewUtils.createBackground("#D4D4D4", "#00000000"));

                int paddingsmall = (int) Math.ceil(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(mContext).getHeaderHorizontalMargin(), mContext.getResources()
                                .getDisplayMetrics()));

                // Only right padding is used, so the close icon keeps its distance from the bar's
                // right edge.
                mCloseIcon.setPadding(0, 0, paddingsmall, 0);
            }

            // In search mode the settings icon is built but never added, so the logo and title
            // fill the bar.
            if (!isSearchSrc) {
                addView(mSettingsIcon, lpSettings);
            }

            // The close icon is added last, which places it at the right end of the bar.
            if (XMLAttributes.getInstance(mContext).isCloseIconEnabled()) {
                addView(mCloseIcon, closeParams);
            }

        }

    }

    /**
     * Returns the live object rather than a copy, so a caller can change the styling that
     * addSettingsStyle applies later.
     */
    public HeaderViewAttr getHeaderViewAttr() {
        return headerViewAttr;
    }


    /**
     * Hides the settings and close icons and appends a save label at the right end. mSave exists
     * only if the constructor got allowSimple true; otherwise setText throws a
     * NullPointerException. A second call would add the same child twice, which throws an
     * IllegalStateException.
     */
    public void addSettingsStyle() {

        if (mSettingsIcon != null)
            mSettingsIcon.setVisibility(View.GONE);

        if (XMLAttributes.getInstance(getContext()).isCloseIconEnabled()) {
            if (mCloseIcon != null)
                mCloseIcon.setVisibility(View.GONE);
        }

        mSave.setText(LocalizedStrings.getInstance().saveButton);

        XMLAttributes.getInstance(getContext());
        mSave.setTextColor(XMLAttributes.getInstance(mContext).getHeaderTextColor());

        // Uses the same typeface style and size as the title, read from headerViewAttr at call
        // time.
        mSave.setTypeface(null, headerViewAttr.getTypefaceStyle());
        mSave.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                headerViewAttr.getTextSize());

        // Full height with vertical centring places the label in the middle of the bar, and the
        // full height makes the whole bar height tappable.
        LayoutParams lpSave = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpSave.gravity = Gravity.CENTER_VERTICAL;
        addView(mSave, lpSave);
    }
}
