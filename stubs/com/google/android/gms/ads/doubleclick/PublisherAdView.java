// Stand-in for the Google ad SDK's PublisherAdView (the ad service is not rebuilt). A load answers
// on the main thread: with an ad unit id it fills with a plain box of the first ad size, showing
// the unit id and the request's extras; with no ad unit id it fails with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.TreeSet;

/**
 * Fills the ad locally with a plain text box and sends no network request, unlike the Google ad
 * SDK, which fetches its ad from a server; a negative width fills the container and a negative
 * height becomes 50dp, so SMART_BANNER draws as a full-width 50dp strip.
 */
public class PublisherAdView extends FrameLayout {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes = {AdSize.BANNER};
    private AdListener listener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final PublisherAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    return;
                }
                removeAllViews();
                TextView ad = new TextView(getContext());
                StringBuilder text = new StringBuilder("Ad ").append(adUnitId);
                for (String key : new TreeSet<String>(request.getExtras().keySet())) {
                    text.append('\n').append(key).append('=').append(request.getExtras().getString(key));
                }
                ad.setText(text);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(0xFFFFE0B2);
                float density = getResources().getDisplayMetrics().density;
                AdSize size = adSizes[0];
                addView(ad, new LayoutParams(
                        size.getWidth() < 0 ? LayoutParams.MATCH_PARENT : Math.round(size.getWidth() * density),
                        Math.round((size.getHeight() < 0 ? 50 : size.getHeight()) * density),
                        Gravity.CENTER_HORIZONTAL));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdOpened();
                    }
                });
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
