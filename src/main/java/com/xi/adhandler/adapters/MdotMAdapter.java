/*
 * Wraps MdotM banners and interstitials behind the AdAdapter interface. Both load with a request
 * built by getAdRequest and with the shared mListener. The listener has separate banner and
 * interstitial callbacks, which lead to the base class's handle calls. The SDK reports no
 * readiness here, so mInterstitialReady tracks it: it is set on receive and cleared on load, show
 * and release. releaseAd only drops references.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.view.MdotMInterstitial;
import com.mdotm.android.view.MdotMView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for MdotM banner and interstitial ads. param1 is the app key.
 */
public final class MdotMAdapter extends AdAdapter {
    public static final String SDK_NAME = "MdotM";
    public static final String SDK_CLASS_NAME = "com.mdotm.android.view.MdotMInterstitial";
    private static final String TAG = "MdotMAdapter";

    private MdotMView mBanner = null;
    private MdotMInterstitial mInterstitial = null;
    /**
     * True only between an interstitial receive and the next load, show or release.
     */
    private boolean mInterstitialReady = false;

    public MdotMAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "3.6.0";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    /**
     * Builds a new request on every call, with the app key taken from param1 through getAdId.
     */
    private MdotMAdRequest getAdRequest() {
        MdotMAdRequest request = new MdotMAdRequest();
        request.setAppKey(getAdId(getNetworkSettings().param1));
        return request;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // The listener goes to the constructor and again to loadBannerAd with the request.
        mBanner = new MdotMView(activity, mListener);
        RelativeLayout.LayoutParams layoutParams = getBannerLayoutParams();
        // Replaces the size from getBannerLayoutParams with the tablet or phone AdHandler
        // constants, converted through AdHandlerUtils.toPixelUnits.
        layoutParams.width = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH);
        layoutParams.height = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
        mBanner.setLayoutParams(layoutParams);
        mBanner.loadBannerAd(mListener, getAdRequest());
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Reset before the new load, so an earlier ready flag cannot cover this ad.
        mInterstitialReady = false;
        mInterstitial = new MdotMInterstitial(activity);
        mInterstitial.loadInterstitial(mListener, getAdRequest());
        return true;
    }

    /**
     * The SDK takes the listener with each load and has no call to detach it; after releaseAd the
     * adapter is inactive, so late callbacks are dropped by AdAdapter.
     */
    final MdotMAdEventListener mListener = new MdotMAdEventListener() {
        @Override
        public void onReceiveBannerAd() {
            XILog.d(TAG, "onReceiveBannerAd");
            handleAdLoaded(mBanner);
        }

        @Override
        public void onFailedToReceiveBannerAd() {
            XILog.w(TAG, "onFailedToReceiveBannerAd");
            handleAdLoadFailed();
        }

        @Override
        public void onBannerAdClick() {
            XILog.d(TAG, "onBannerAdClick");
            handleAdClicked();
        }

        @Override
        public void onReceiveInterstitialAd() {
            XILog.d(TAG, "onReceiveInterstitialAd");
            // The flag is set before handleAdLoaded, so isInterstitialAdLoaded already answers
            // true while it runs.
            mInterstitialReady = true;
            handleAdLoaded();
        }

        @Override
        public void onFailedToReceiveInterstitialAd() {
            XILog.w(TAG, "onFailedToReceiveInterstitialAd");
            // The flag stays false, since it was cleared when the load began.
            handleAdLoadFailed();
        }

        @Override
        public void onInterstitialAdClick() {
            XILog.d(TAG, "onInterstitialAdClick");
            handleAdClicked();
        }

        @Override
        public void didShowInterstitial() {
            XILog.d(TAG, "didShowInterstitial");
            handleAdShown();
        }

        @Override
        public void onInterstitialDismiss() {
            XILog.d(TAG, "onInterstitialDismiss");
            handleAdClosed();
        }
    };

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Cleared first, so the same ad is not reported loaded again after this show.
        mInterstitialReady = false;
        mInterstitial.showInterstitial(activity);
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return mInterstitial != null && mInterstitialReady;
    }

    @Override
    public void releaseAd() {
        mInterstitialReady = false;
        // No SDK teardown call exists here, so neither object is destroyed, only forgotten.
        mInterstitial = null;
        mBanner = null;
    }
}
