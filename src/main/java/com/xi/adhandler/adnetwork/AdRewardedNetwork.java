/*
 * Drives the rewarded video slot. loadAd and showAd call the adapter's rewarded methods inside try
 * blocks, so an SDK exception becomes a failure or a false result instead of escaping. The on*
 * hooks send the adapter's statistics and app events. While a rewarded ad is on screen, the shared
 * static sActiveFullscreenAdapter points at its adapter, and onAdClosed clears it.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

/**
 * Rewarded video slot (network type 4) whose loaded event id is 40. The reward (45) comes through
 * onCustomEvent.
 */
public final class AdRewardedNetwork extends AdNetwork {
    public final static String TAG = "AdRewardedNetwork";

    protected AdRewardedNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_REWARDED);
        // Set after super, which in Java always runs first, so this value replaces whatever the
        // base constructor left.
        mEventLoadedId = AdEvent.REWARDED_AD_LOADED;
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected boolean loadAd(Activity activity, int timeout) {
        boolean res = false;
        try {
            // The request statistic is sent before the load is tried, so it counts every attempt,
            // including ones that then fail.
            mAdapter.sendRequestStat();
            res = mAdapter.loadRewardedVideoAd(activity);
            // A false return and a thrown exception both end in onAdLoadFailed, so the base class
            // sees one failure path.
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
            // A show exception is only logged and yields false; no failure hook runs.
            res = mAdapter.showRewardedVideoAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showAd Exception:", e);
        }
        return res;
    }

    @Override
    public boolean isAdapterAdLoaded() {
        return mAdapter != null && mAdapter.isRewardedVideoAdLoaded();
    }

    @Override
    protected void onAdShown() {
        // Static, so it names the single active fullscreen adapter across all network objects.
        sActiveFullscreenAdapter = mAdapter;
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
        // Sends the click statistic and event on every click, whatever sendStat says.
        mAdapter.sendClickStat();
        mAdapter.sendAppEvent(mEventClickedId);
    }
}
