/*
 * Interstitial form of AdNetwork. Loads go through the adapter's loadInterstitialAd, and failures
 * are reported at once. Showing happens later through showInterstitialAd. The impression stat is
 * sent on show, and the shared active fullscreen adapter is set while the ad is on screen.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdInterNetwork extends AdNetwork {
    public final static String TAG = "AdInterNetwork";

    protected AdInterNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_INTER);
        mEventLoadedId = AdEvent.INTER_AD_LOADED;
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected boolean loadAd(Activity activity, int timeout) {
        boolean res = false;
        try {
            // The request stat is sent before the load, so it is counted even when the load fails
            // or throws.
            mAdapter.sendRequestStat();
            res = mAdapter.loadInterstitialAd(activity);
            if (!res) {
                onAdLoadFailed();
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
            onAdLoadFailed();
        }
        return res;
    }

    @Override
    protected boolean showAd(Activity activity) {
        boolean res = false;
        try {
            // An exception is logged, and the method then returns false.
            res = mAdapter.showInterstitialAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showAd Exception:", e);
        }
        return res;
    }

    @Override
    public boolean isAdapterAdLoaded() {
        return mAdapter != null && mAdapter.isInterstitialAdLoaded();
    }

    @Override
    protected void onAdShown() {
        // Lets AdNetwork.doBackPressed pass back presses to this adapter until onAdClosed clears
        // it.
        sActiveFullscreenAdapter = mAdapter;
        // Impression stat is sent on show, not on load
        mAdapter.sendImpressionStat();
        mAdapter.sendAppEvent(mEventShownId);
    }

    @Override
    protected void onAdClosed() {
        sActiveFullscreenAdapter = null;
        mAdapter.sendAppEvent(mEventClosedId);
    }

    @Override
    protected void onAdClicked(boolean sendStat) {
        // sendStat is ignored: the click stat and the click event are always sent for
        // interstitials.
        mAdapter.sendClickStat();
        mAdapter.sendAppEvent(mEventClickedId);
    }
}
