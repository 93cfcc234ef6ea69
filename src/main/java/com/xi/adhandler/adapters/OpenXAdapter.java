/*
 * Wraps OpenX AdBanner and AdInterstitial behind the AdAdapter contract, building each from param1
 * and the device's ad id taken from param2. Both objects share one AdEventsListener, mListener,
 * which forwards SDK events to the base class reports and tags its logs with getNetworkTypeString
 * to show which slot spoke. Interstitial readiness is read straight from the SDK's isReady, so
 * this adapter keeps no loaded flag. releaseAd detaches the listener from each object and stops
 * the banner's loading.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.openx.view.AdBanner;
import com.openx.view.AdEventsListener;
import com.openx.view.AdInterstitial;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for OpenX banner and interstitial ads. param1 is the delivery domain, param2 the ad unit.
 */
public final class OpenXAdapter extends AdAdapter {
    public static final String SDK_NAME = "OpenX";
    public static final String SDK_CLASS_NAME = "com.openx.view.AdBanner";
    private static final String TAG = "OpenXAdapter";

    private AdBanner mBanner = null;
    private AdInterstitial mInterstitial = null;

    public OpenXAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "3.2.0";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();

        // param1 is passed unchanged, while param2 goes through getAdId to select this device's
        // unit.
        mBanner = new AdBanner(activity, networkSettings.param1, getAdId(networkSettings.param2));
        RelativeLayout.LayoutParams layoutParams = getBannerLayoutParams();
        // The size constants go through AdHandlerUtils.toPixelUnits and overwrite the width and
        // height that getBannerLayoutParams supplied.
        layoutParams.width = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH);
        layoutParams.height = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
        mBanner.setLayoutParams(layoutParams);
        // A delay of 0 turns off SDK auto-refresh; AdLayout asks for each new banner.
        mBanner.setAutoRefreshDelay(0);
        // Attached before startLoading so the events of this load reach the shared listener.
        mBanner.setAdEventsListener(mListener);
        mBanner.startLoading();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();

        // Each call builds a new interstitial and replaces the previous reference.
        mInterstitial = new AdInterstitial(activity, networkSettings.param1, getAdId(networkSettings.param2));
        mInterstitial.setAdEventsListener(mListener);
        mInterstitial.load();
        return true;
    }

    /**
     * One instance serves both the banner and the interstitial; the handle methods take no ad
     * argument, so the adView parameter is never used to tell the two apart.
     */
    final AdEventsListener mListener = new AdEventsListener() {
        @Override
        public void adDidLoad(View adView) {
            XILog.d(TAG, getNetworkTypeString() + " adDidLoad");
            // mBanner is null for the interstitial, so this is handleAdLoaded() there.
            handleAdLoaded(mBanner);
        }

        @Override
        public void adDidFailToLoad(View adView, Throwable error) {
            XILog.w(TAG, getNetworkTypeString() + " adDidFailToLoad " + error);
            // Any load failure from either slot reaches the same handleAdLoadFailed.
            handleAdLoadFailed();
        }

        @Override
        public void adWasClicked(View adView) {
            XILog.d(TAG, getNetworkTypeString() + " adWasClicked");
            handleAdClicked();
        }

        @Override
        public void adDidDisplay(View adView) {
            XILog.d(TAG, getNetworkTypeString() + " adDidDisplay");
            handleAdShown();
        }

        @Override
        public void adClickThruDidClose(View adView) {
            XILog.d(TAG, getNetworkTypeString() + " adClickThruDidClose");
            handleAdClosed();
        }
    };

    @Override
    public boolean showInterstitialAd(Activity activity) {
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Reflects the SDK's own readiness, so nothing has to be reset on show or on release.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void releaseAd() {
        if (mInterstitial != null) {
            mInterstitial.setAdEventsListener(null);
            mInterstitial = null;
        }
        if (mBanner != null) {
            mBanner.setAdEventsListener(null);
            // Stops the banner's loading after its listener is removed, so nothing this stop
            // triggers gets reported.
            mBanner.stopLoading();
            mBanner = null;
        }
    }
}
