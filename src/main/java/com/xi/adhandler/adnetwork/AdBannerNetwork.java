/*
 * Banner form of AdNetwork. A load is sent through the adapter's loadBannerAd, and failures are
 * reported through events. A successful load hands the view straight to the adapter's
 * showBannerAd, so banners are shown as soon as they load.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.view.ViewGroup;

import com.xi.adhandler.AdEvent;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.util.XILog;

import org.json.JSONObject;

public final class AdBannerNetwork extends AdNetwork {
    public final static String TAG = "AdBannerNetwork";

    protected AdBannerNetwork(JSONObject json, Activity activity) throws InstantiationException {
        super(json, activity, AdAdapterWrapper.AD_NETWORK_BANNER);
        // Sets the loaded event for banners; the other event ids are set up by the base.
        mEventLoadedId = AdEvent.BANNER_AD_LOADED;
    }

    @Override
    protected boolean isBanner() {
        return true;
    }

    @Override
    protected synchronized boolean loadAd(Activity activity, int timeout) {
        boolean res = false;
        try {
            mAdapter.sendRequestStat();
            res = mAdapter.loadBannerAd(activity);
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
    protected void onAdLoaded(ViewGroup adView) {
        // The loaded flag set by onAdLoadEvent is cleared again, because the view is shown at once
        // rather than kept for a later doShowAd.
        setAdLoaded(false);
        mAdapter.sendAppEvent(mEventLoadedId);
        if (mNetworkSettings.id == AdNetwork.XIMAD_CODE) {
            // For the XIMAD network, the view's tag carries a string id that is stored in the
            // settings. A null tag leaves the earlier id in place.
            String ximadNetId = (String)adView.getTag();
            if (ximadNetId != null) {
                mNetworkSettings.ximadNetId = ximadNetId;
                XILog.d(TAG, "Network fake id is: " + ximadNetId);
            }
        }
        mAdapter.showBannerAd(adView, mNetworkSettings);
    }

    @Override
    protected void onAdLoadFailed() {
        mAdapter.sendAppEvent(mEventFailedId);
        mAdapter.onBannerAdLoadFailed();
    }

    @Override
    protected void onAdShown() {}

    @Override
    protected void onAdClicked(boolean sendStat) {
        // The click stat is sent only when the caller asks for it.
        if (sendStat) {
            mAdapter.handleClickEvent(mNetworkSettings);
        }
    }
}
