/*
 * Adapts an Audience Network NativeAd to the AdAdapter contract. The constructor reads the unit id
 * and size from the AdView's current entry, then creates the NativeAd and its listener; requestAd
 * starts the load. On success the listener builds a card, stores it in adLayout and asks the
 * AdView to refresh. The first error before any success calls view.next().
 */
package com.calldorado.android.ad.adaptor;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.calls.Logger;
import app.calls.CalldoradoApplication;

import com.calldorado.android.ad.AdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FacebookNativeAdapter extends AdAdapter {

    private final String platformName = "Facebook";
    private final String logTag = FacebookNativeAdapter.class.getSimpleName();
    private AdView adView;
    private NativeAd nativeAd;
    private Activity activity;
    private long startTime;
    private long lastResponseTime = 0;
    /**
     * Set only in onAdLoaded, so getAdView returns null until an ad has loaded.
     */
    private RelativeLayout adLayout;
    private String adSize;
    private final Object lock = new Object();

    public FacebookNativeAdapter(final AdView view) {
        setAdView(view);

        activity = view.getActivity();
        startTime = System.currentTimeMillis();
        // Requires view.getActivity() to be non-null, because its application context is read
        // here.
        calldoradoConfig = CalldoradoApplication.getInstance(activity.getApplicationContext()).getConfig();


        String adUnitID = view.getCurrent().getAdUnitId();
        Logger.logDebug(logTag, "FacebookAdUnit id: " + adUnitID);

        adSize = view.getCurrent().getSize();
        Logger.logDebug("FacebookSize","size = "+adSize);

        synchronized (lock) {
            nativeAd = new NativeAd(view.getContext(), adUnitID);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {


                    lastResponseTime = System.currentTimeMillis();
                    view.printTime("Failed - Facebook", lastResponseTime - startTime);
                    // This guard means view.next() runs at most once per adapter, and never after
                    // a success.
                    if (!adLoaded) {
                        adLoaded = true;
                        view.next();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    Logger.logDebug(logTag, "onReceiveAd  " + Thread.currentThread());

                    // Only the exact string "IMAGE" selects the image card. Every other size value
                    // gets the video card.
                    if(view.getCurrent().getSize().equals("IMAGE")){
                        Logger.logDebug("FACEBOOK", "IMAGE");
                        FacebookNativeAd v = new FacebookNativeAd(view.getContext());
                        v.populateAd(nativeAd);
                        adLayout = v;
                    }else{
                        Logger.logDebug("FACEBOOK", "VIDEO");
                        FacebookNativeAdVideo v = new FacebookNativeAdVideo(view.getContext());
                        v.populateAd(nativeAd);
                        adLayout = v;
                    }



                    // adLayout is assigned before refreshAdView is called, so getAdView already
                    // returns the new card at that point.
                    lastResponseTime = System.currentTimeMillis();
                    view.printTime("Succes - Facebook", lastResponseTime - startTime);
                    adLoaded = true;
                    view.refreshAdView();
                }

                @Override
                public void onAdClicked(Ad ad) {


                    // Clicks on the card registered by populateAd are recorded under "Facebook"
                    // and then reported through notifyClicked.
                    FacebookNativeAdapter.this.recordClick(view.getContext(), "Facebook", "???");
                    FacebookNativeAdapter.this.notifyClicked(view.getContext());
                }

            });
        }



    }

    @Override
    public void requestAd() {

        synchronized (lock) {

            // Start loading the ad.
            nativeAd.loadAd();


        }
    }

    @Override
    public ViewGroup getAdView() {

        return adLayout;
    }

    public void setAdView(AdView view) {
        this.adView = view;
    }

    @Override
    public void destroy() {
        Logger.logDebug("FB_ADAP", "Destroy");

        synchronized (lock) {
            nativeAd.destroy();
        }
    }
}
