package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import app.calls.CalldoradoApplication;
import app.calls.Logger;

import com.calldorado.analytics.CalldoradoStatsReceiver;

/**
 * One ad network's step in an AdView's waterfall. The network's answer calls the AdView's
 * refreshAdView() on a fill or next() on a failure, and sets adLoaded once it has answered.
 */
public abstract class AdAdapter {

    protected boolean adLoaded = false;
    protected CalldoradoApplication.Config calldoradoConfig;

    public void init() {
        adLoaded = false;
    }

    public void loadAd(boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        Logger.logDebug("AdAdapter", getClass().getSimpleName() + " loadAd incoming=" + isIncoming
                + " business=" + isBusiness + " contacts=" + isInContacts + " missed=" + missedCall);
        requestAd();
    }

    public abstract void requestAd();

    public abstract ViewGroup getAdView();

    public abstract void destroy();

    /**
     * The view the AdView shows once the network has filled.
     */
    public ViewGroup getAdContainer() {
        return getAdView();
    }

    public void recordClick(Context context, String network, String placement) {
        CalldoradoStatsReceiver.reportAdClick(context, network);
    }

    public void notifyClicked(Context context) {
        Logger.logDebug("AdAdapter", getClass().getSimpleName() + " clicked");
    }
}
