/*
 * Network for custom fullscreen formats, such as more-apps and offer-wall screens. Loading and
 * showing go through the adapter's loadCustomAd and showCustomAd. Unlike the banner and
 * interstitial networks, it sends no request stat and does not call onAdLoadFailed when a load
 * fails. Show and close keep track of the shared active fullscreen adapter.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdCustomNetwork extends AdNetwork {
    public final static String TAG = "AdCustomNetwork";

    protected AdCustomNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_CUSTOM);

        // The loaded event depends on the network id: Chartboost reports MORE_APPS_LOADED and
        // Supersonic reports OFFER_WALL_LOADED. Other ids leave mEventLoadedId unchanged here.
        if (mNetworkSettings.id == AdNetwork.CHARTBOOST_CODE) {
            mEventLoadedId = AdEvent.MORE_APPS_LOADED;
        } else if (mNetworkSettings.id == AdNetwork.SUPERSONIC_CODE) {
            mEventLoadedId = AdEvent.OFFER_WALL_LOADED;
        }
    }

    @Override
    protected boolean isBanner() {
        return false;
    }

    @Override
    protected boolean loadAd(Activity activity, int timeout) {
        boolean res = false;
        try {
            XILog.i(TAG, "Loading Custom Ad [" + mNetworkSettings + "]");
            // A false result or an exception is only returned or logged. Because isBanner is
            // false, doLoadAd then returns false.
            res = mAdapter.loadCustomAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "loadAd Exception:", e);
        }
        return res;
    }

    @Override
    protected boolean showAd(Activity activity) {
        boolean res = false;
        try {
            XILog.i(TAG, "Showing Custom Ad [" + mNetworkSettings + "]");
            res = mAdapter.showCustomAd(activity);
        } catch (Exception e) {
            XILog.e(TAG, "showAd Exception:", e);
        }
        return res;
    }

    @Override
    public boolean isAdapterAdLoaded() {
        // False until doLoadAd has created the adapter.
        return mAdapter != null && mAdapter.isCustomAdLoaded();
    }

    @Override
    protected void onAdShown() {
        // While this is set, AdNetwork.doBackPressed passes back presses to this adapter.
        sActiveFullscreenAdapter = mAdapter;
        mAdapter.sendAppEvent(mEventShownId);
    }

    @Override
    protected void onAdClosed() {
        // Cleared on close, so back presses stop reaching the adapter.
        sActiveFullscreenAdapter = null;
        mAdapter.sendAppEvent(mEventClosedId);
    }
}
