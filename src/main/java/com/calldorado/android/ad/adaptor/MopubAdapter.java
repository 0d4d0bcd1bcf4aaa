/*
 * Adapts a MoPubView banner to the AdAdapter contract. The constructor creates the view at full
 * width with auto-refresh turned off, so a new ad loads only when requestAd calls loadAd. The
 * listener marks success and refreshes the AdView, calls adView.next() on the first failure before
 * any success, and records clicks under "Mopub". Every use of mopubView is guarded by lock.
 */
package com.calldorado.android.ad.adaptor;

import android.app.Activity;
import android.view.ViewGroup;

import app.calls.CalldoradoApplication;

import com.calldorado.android.ad.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubAdapter extends AdAdapter {
    private AdView adView;
    private final String logTag = "CIA Publisher Adapter";
    private MoPubView mopubView;
    private Activity activity;
    /**
     * Set once here, so the times passed to printTime are measured from construction, not from
     * requestAd.
     */
    private long startTime;
    private long lastResponseTime = 0;
    private final Object lock = new Object();

    public MopubAdapter(AdView view) {
        this.adView = view;
        this.activity = adView.getActivity();
        startTime = System.currentTimeMillis();
        // Requires adView.getActivity() to be non-null, because its application context is read
        // here.
        this.calldoradoConfig = CalldoradoApplication.getInstance(activity.getApplicationContext()).getConfig();

        synchronized (lock) {
            mopubView = new MoPubView(activity);
            mopubView.setAdUnitId(view.getCurrent().getAdUnitId());
            mopubView.setAutorefreshEnabled(false);

            // The banner fills the parent's width and takes its height from its content.
            mopubView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    lastResponseTime = System.currentTimeMillis();
                    adView.printTime("Succes - Mopub",lastResponseTime - startTime);
                    MopubAdapter.this.adLoaded = true;
                    adView.refreshAdView();
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    lastResponseTime = System.currentTimeMillis();
                    adView.printTime("Failed - Mopub", lastResponseTime - startTime);
                    // This guard means adView.next() is called at most once per adapter, and not
                    // at all after a successful load.
                    if(!adLoaded){
                        adLoaded = true;
                        adView.next();

                    }
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    MopubAdapter.this.recordClick(adView.getContext(),"Mopub","???");
                    notifyClicked(adView.getContext());
                }
            });

        }

    }


    @Override
    public void requestAd() {
        synchronized (lock) {
            mopubView.loadAd();
        }
    }

    @Override
    public void destroy() {

        synchronized (lock) {
            mopubView.destroy();
        }
    }

    @Override
    public ViewGroup getAdView()
    {
        ViewGroup ret;
        synchronized (lock) {
            ret = mopubView;
        }
        return ret;
    }
}
