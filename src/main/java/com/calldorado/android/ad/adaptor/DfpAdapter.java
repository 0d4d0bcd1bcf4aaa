/*
 * Adapts a Google Mobile Ads PublisherAdView to the AdAdapter contract used by AdView. The
 * constructor builds the view and its listener from the current entry's ad unit id and size
 * string. requestAd then loads it with network extras that buildExtras assembles from the user's
 * age and the AdView's key-value targeting. A successful load sets adLoaded and asks the AdView to
 * refresh, while the first failure before any success calls view.next(). Every use of
 * publisherAdView is guarded by lock.
 */
package com.calldorado.android.ad.adaptor;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import app.calls.Logger;
import app.calls.CalldoradoApplication;

import com.calldorado.android.ad.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DfpAdapter extends AdAdapter {
    private final String logTag = "CIA Publisher Adapter";
    /**
     * Guards every read and use of publisherAdView in the constructor, requestAd, getAdView and
     * destroy.
     */
    private final Object lock = new Object();
    private AdView adView;
    private PublisherAdView publisherAdView;
    private Activity activity;
    /**
     * Set once here, so the times passed to printTime are measured from when the adapter was
     * created, not from requestAd.
     */
    private long startTime;
    private long lastResponseTime = 0;

    public DfpAdapter(final AdView view) {
        this.adView = view;
        startTime = System.currentTimeMillis();

        // Without an activity no PublisherAdView is built.
        activity = view.getActivity();
        String adUnitId = view.getCurrent().getAdUnitId();
        Logger.logDebug(logTag, "adUnitId = " + adUnitId);

        if(activity != null) {
            CalldoradoApplication.getInstance(activity.getApplicationContext());
            synchronized (lock) {
                publisherAdView = new PublisherAdView(activity);
                publisherAdView.setAdUnitId(adUnitId);
                // Only the exact string "BANNER" gets the single standard banner size. Any other
                // value, including one named size, is parsed by applyAdSizes as a comma-separated
                // list.
                if (view.getCurrent().getSize().equals("BANNER")) {
                    publisherAdView.setAdSizes(AdSize.BANNER);
                } else {
                    applyAdSizes();
                }

                publisherAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.logDebug(logTag, "onReceiveAd  " + Thread.currentThread());
                        lastResponseTime = System.currentTimeMillis();
                        view.printTime("Succes - DFP", lastResponseTime - startTime);
                        adLoaded = true;
                        view.refreshAdView();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        lastResponseTime = System.currentTimeMillis();
                        view.printTime("Failed - DFP", lastResponseTime - startTime);
                        // This guard means view.next() runs at most once per adapter, and never
                        // after onAdLoaded has set adLoaded.
                        if (!adLoaded) {
                            adLoaded = true;
                            view.next();
                        }

                        Logger.logDebug(logTag, "onFailedToReceiveAd  " + Thread.currentThread());
                        Logger.logDebug(logTag, "onFailedToReceiveAd errorCode = " + Integer.toString(errorCode));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.logDebug(logTag, "onLeaveApplication  " + Thread.currentThread());
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.logDebug(logTag, "onPresentScreen  " + Thread.currentThread());
                        // onAdOpened is the callback counted as a click: it is recorded under
                        // "DFP" and then reported through notifyClicked.
                        DfpAdapter.this.recordClick(view.getContext(), "DFP", "???");
                        DfpAdapter.this.notifyClicked(view.getContext());
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.logDebug(logTag, "onDismissScreen  " + Thread.currentThread());
                    }
                });
            }
        }
    }


    /**
     * Entries are split on commas without trimming. A name without ":" becomes MEDIUM_RECTANGLE or
     * SMART_BANNER on an exact match, and BANNER otherwise. A "w:h" entry becomes a custom size,
     * so "MEDIUM_RECTANGLE,320:50" yields {MEDIUM_RECTANGLE, 320x50}.
     */
    private void applyAdSizes() {
        CalldoradoApplication.getInstance(activity.getApplicationContext());
        AdSize[] adSizes;
        String adSizeList = adView.getCurrent().getSize(); //Assume there is defined sizes
        String[] adSizeListArray = adSizeList.split(",");
        adSizes = new AdSize[adSizeListArray.length];
        int i = 0;
        for (String adSizeName : adSizeListArray) {
            Logger.logDebug(logTag, adSizeName);
            AdSize adSize;
            if (!adSizeName.contains(":")) {
                if (adSizeName.equals("MEDIUM_RECTANGLE"))
                    adSize = AdSize.MEDIUM_RECTANGLE;
                else if (adSizeName.equals("SMART_BANNER")) {
                    adSize = AdSize.SMART_BANNER;
                } else {
                    adSize = AdSize.BANNER;
                }
            } else {
                String[] widthAndHeight = adSizeName.split(":");
                // A space-padded or non-numeric part, as in "MEDIUM_RECTANGLE, 320:50", makes
                // parseInt throw NumberFormatException out of the constructor. An entry such as
                // "320:" splits into one part, so index 1 throws ArrayIndexOutOfBoundsException.
                int adSizeWidth = Integer.parseInt(widthAndHeight[0]);
                int adSizeHeight = Integer.parseInt(widthAndHeight[1]);
                adSize = new AdSize(adSizeWidth, adSizeHeight);
            }
            adSizes[i] = adSize;
            i++;
        }

        publisherAdView.setAdSizes(adSizes);
    }

    @Override
    public void requestAd() {
        Logger.logDebug(logTag, "requestAd  " + Thread.currentThread());
        synchronized (lock) {
            AdMobExtras adMobExtras = new AdMobExtras(buildExtras());
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            CalldoradoApplication.getInstance(adView.getActivity().getApplicationContext());
            builder         .addNetworkExtras(adMobExtras);
            PublisherAdRequest publisherAdRequest = builder.build();
            publisherAdView.loadAd(publisherAdRequest);
        }
    }

    @Override
    public ViewGroup getAdView() {
        Logger.logDebug(logTag, "getAdView  " + Thread.currentThread());
        ViewGroup ret;
        synchronized (lock) {
            ret = publisherAdView;
        }
        return ret;
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            publisherAdView.destroy();
        }
    }


    // Networks extras
    private Bundle buildExtras() {

        // As a side effect, this refreshes the inherited calldoradoConfig every time a request is
        // built.
        final CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(adView.getActivity().getApplicationContext());
        this.calldoradoConfig = calldoradoApplication.getConfig();

        Bundle extras = new Bundle();

        // Age is added only when the targeting, the user targeting and a non-empty age all exist.
        if (calldoradoApplication.getTargeting() != null && calldoradoApplication.getTargeting().getUserTargeting() != null) {
            Logger.logDebug(logTag, " calldoradoApplication.getTargeting() "+calldoradoApplication.getTargeting());
            Logger.logDebug(logTag, " calldoradoApplication.getTargeting().getUserTargeting() "+calldoradoApplication.getTargeting().getUserTargeting());
            String age = calldoradoApplication.getTargeting().getUserTargeting().getAge();
            if (age != null && !age.isEmpty()) {
                extras.putString("age", age);
            }
        }


        // Targeting pairs are written after the age, so a targeting key named "age" replaces it.
        Hashtable<String, String> targeting = buildTargeting();

        for (String key : targeting.keySet()) {

            try {
                // Only values are URL-encoded as UTF-8, so a space becomes "+"; keys are used as
                // they are. Every Java platform must support UTF-8, so the catch is not expected
                // to run.
                String value = URLEncoder.encode(targeting.get(key), "UTF-8");
                extras.putString(key, value);
                Logger.logDebug(logTag, key + "=" + value);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return extras;
    }

    // Network Targeting extras
    private Hashtable<String, String> buildTargeting() {

        List<String> targeting;
        Hashtable<String, String> keyValues = new Hashtable<String, String>();
        // A null list leaves the returned table empty.
        targeting = adView.getTargeting().getKeyValuePairs();

        if (targeting != null) {

            final Iterator<String> iter = targeting.iterator();

            // The list alternates keys and values
            while (iter.hasNext()) {
                // If the last key has no value, the second next() throws NoSuchElementException,
                // which is caught, and the loop ends. A null key or value makes Hashtable.put
                // throw, so that pair is skipped. A repeated key keeps its last value, and
                // ["gender","m","zip"] gives {gender=m}.
                try {
                    String first = iter.next();
                    String second = iter.next();
                    keyValues.put(first, second);
                } catch (Exception fe) {
                    fe.printStackTrace();
                }
            }
        }

        return keyValues;
    }
}
