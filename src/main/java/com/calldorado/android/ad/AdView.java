/*
 * Shows one ad in a frame by walking, in order, the banner profiles configured for a zone and
 * trying one provider adapter at a time. The constructor looks up the profiles and posts the first
 * attempt. Each attempt takes the profile at index, builds an adapter for its provider and asks it
 * to load. A failed step calls next(), which advances index and either posts another attempt or
 * reports a no-fill to stats and targeting. A filled ad comes in through refreshAdView(), which
 * reports the fill and attaches the adapter's container. Every step is a runnable posted to
 * mHandler, so steps run one after another, and destroy() drops any still queued.
 */
package com.calldorado.android.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.calls.CalldoradoApplication;
import app.calls.Logger;

import com.calldorado.analytics.CalldoradoStatsReceiver;
import com.calldorado.android.Banners;
import com.calldorado.android.Targeting;
import com.calldorado.android.ad.adaptor.AdAdapter;
import com.calldorado.android.ad.adaptor.DfpAdapter;
import com.calldorado.android.ad.adaptor.FacebookNativeAdapter;
import com.calldorado.data.BannerProfile;

import java.util.ArrayList;

public class AdView extends FrameLayout {
    private static final int MAKE_VISIBLE = 0;
    protected boolean isIncoming;
    protected boolean isBusiness;
    protected boolean isInContacts;
    protected boolean missedCall;
    public ViewGroup adcontainer;
    private String TAG = AdView.class.getSimpleName();
    private int index = 0;
    private Targeting targeting;
    private BannerProfile current;
    private ArrayList<BannerProfile> bannerProfiles = null;
    private boolean isSearch;
    private static final int ANIMATION_COMPLETE = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, normally
     * the UI thread, so every runnable posted below runs there in posting order.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAKE_VISIBLE:
                    AdView.this.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The runnables are kept as fields so the same instances can be posted again and again, and
     * removed by identity in destroy().
     */
    private final Runnable mCreateAdAdapter = new Runnable() {

        @Override
        public void run() {
            createAdAdapterOnUiThread();
        }
    };
    private final Runnable mNext = new Runnable() {

        @Override
        public void run() {
            nextOnUIThread();
        }
    };

    private final Runnable mUpdateAdView = new Runnable() {
        @Override
        public void run() {
            refreshAdViewOnUiThread();
        }
    };
    /**
     * Set only by refreshAdViewOnUiThread; destroy() reads it to decide whether the ad counts as
     * aborted.
     */
    protected boolean completedLoading = false;
    private AdAdapter mCurrentAdAdapter;
    private Activity activity;
    private String zone;
    private Banners banners;

    public AdView(Activity context, String bannerzone, boolean search, boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        super(context);
        activity = context;
        this.isIncoming = isIncoming;
        this.isBusiness = isBusiness;
        this.isInContacts = isInContacts;
        this.missedCall = missedCall;
        this.isSearch = search;

        Logger.logDebug(TAG, "constructor");

        CalldoradoApplication app = CalldoradoApplication.getInstance(getContext().getApplicationContext());
        banners = app.getBanners();
        targeting = app.getTargeting();
        zone = bannerzone;
        // The list may be null or empty; createAdAdapterOnUiThread treats both as a no-fill.
        bannerProfiles = banners.getProfiles(banners.findZone(bannerzone));

        // Posting instead of calling directly means the first attempt runs on a later looper turn,
        // after the constructor has returned.
        load();
    }

    public BannerProfile getCurrent() {
        return current;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public Activity getActivity() {
        return activity;
    }

    private void load() {
        mHandler.post(mCreateAdAdapter);
    }


    /**
     * Reports an abort only when an adapter exists and refreshAdView has not yet run; safe to call
     * twice because the adapter is cleared afterwards. Steps still queued are dropped.
     */
    public void destroy() {
        // Removing all three runnables stops queued attempts, advances and refreshes from touching
        // an adapter that is about to be destroyed.
        mHandler.removeCallbacks(mCreateAdAdapter);
        mHandler.removeCallbacks(mNext);
        mHandler.removeCallbacks(mUpdateAdView);
        if (mCurrentAdAdapter != null) {

            if (!completedLoading) {
                CalldoradoStatsReceiver.reportAdAborted(getActivity(), isIncoming, isBusiness, isInContacts, missedCall);
            }
            mCurrentAdAdapter.destroy();
            if (adcontainer != null) {
                adcontainer.setVisibility(View.GONE);
            }
            // Clearing the field makes a second destroy() a no-op and keeps later steps from using
            // the destroyed adapter.
            mCurrentAdAdapter = null;
        }
    }

    public void printTime(String tag, long time) {
        Logger.logDebug("BANNERTIME", tag + " : " + time + " milli");
    }

    private void createAdAdapterOnUiThread() {

        // Empty list example: next() raises index from 0 to 1, and 1 >= size 0, so nextOnUIThread
        // reports a no-fill with filled=false.
        if (bannerProfiles == null || bannerProfiles.isEmpty()) {
            next();
            Logger.logDebug("AdView", "BannerProfiles is null or empty");
            return;
        }

        // nextOnUIThread only posts a new attempt while index < size, so the else branch is a
        // fallback that reuses the last profile.
        if (index < bannerProfiles.size()) {
            current = bannerProfiles.get(index);
        } else {
            current = bannerProfiles.get(bannerProfiles.size() - 1);
        }
        current.initFrom(current);

        // An invalid profile loads nothing and moves straight on to the next profile.
        if (current.isValid()) {
            String provider = current.getProvider();
            AdAdapter adapter = null;
            Logger.logDebug("BannerProvider", "Provider = " + provider);

            if (provider.equalsIgnoreCase("dfp")) {
                adapter = new DfpAdapter(this);
            } else if (provider.equalsIgnoreCase("mopub")) {
                // mopub has no adapter
            } else if (provider.equalsIgnoreCase("facebook")) {
                adapter = new FacebookNativeAdapter(this);
            }
            // The adapter before this one failed to fill; its ad resources go with it.
            if (mCurrentAdAdapter != null) {
                mCurrentAdAdapter.destroy();
            }
            mCurrentAdAdapter = adapter;
            Logger.logDebug("AdView", "Current adapter valid - Provider: " + current.getProvider());
            if (mCurrentAdAdapter != null) {
                Logger.logDebug("AdView", "Current adapter NOT null");
                // init() runs before loadAd(). The result arrives later through refreshAdView() or
                // next(), not as a return value.
                mCurrentAdAdapter.init();
                mCurrentAdAdapter.loadAd(isIncoming, isBusiness, isInContacts, missedCall);
            } else {
                Logger.logDebug("AdView", "Current adapter null");
                next();
            }

            return;
        } else {
            Logger.logDebug("AdView", "Next");
            next();
        }
    }

    public void next() {
        mHandler.post(mNext);
    }

    /**
     * Example with three profiles: when the one at index 2 fails, index becomes 3, and 3 >= 3, so
     * a single no-fill is reported and targeting is told.
     */
    public void nextOnUIThread() {
        index++;

        if (bannerProfiles == null || index >= bannerProfiles.size()) {
            CalldoradoStatsReceiver.reportAdFill(getActivity(), isSearch, isIncoming, isBusiness, isInContacts, missedCall, false);
            if (targeting != null) {
                targeting.onNoFill();
            }
        } else {
            load();
        }
    }


    /**
     * Posting keeps the view changes on the handler's thread whoever calls this.
     */
    public void refreshAdView() {
        mHandler.post(mUpdateAdView);
    }

    private void refreshAdViewOnUiThread() {
        // This is set before anything else so that a destroy() afterwards does not report an
        // abort, even if attaching the view fails below.
        completedLoading = true;
        Logger.logDebug(TAG, "done send stats - filled");
        CalldoradoStatsReceiver.reportAdFill(getActivity(), isSearch, isIncoming, isBusiness, isInContacts, missedCall, true);
        try {
            if (mCurrentAdAdapter != null) {
                // The container is kept in the public field so destroy() can hide it later.
                adcontainer = mCurrentAdAdapter.getAdContainer();
                if (adcontainer != null) {
                    addView(adcontainer);
                    AdView.this.setVisibility(View.VISIBLE);
                } else {
                    AdView.this.setVisibility(View.GONE);
                }
            } else {
                this.removeAllViews();
                AdView.this.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.logError("calldoradoApp", "refreshAdViewOnUiThread Exception " + e.getMessage());
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.getParent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void adImpressionCount(final Activity act) {
    }
}
