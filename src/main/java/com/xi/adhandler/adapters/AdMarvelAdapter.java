/*
 * Wraps AdMarvel banners and interstitials behind the AdAdapter interface. Each load builds a
 * fresh SDK object, and its listener turns SDK callbacks into handleAdLoaded, handleAdLoadFailed,
 * handleAdShown, handleAdClicked and handleAdClosed. The interstitial receive callback stores the
 * network, the pub id and the ad. isInterstitialAdLoaded tests these fields, and
 * showInterstitialAd hands them back to displayInterstitial. releaseAd detaches the listeners and
 * drops every reference, so the next load starts from nothing.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

import java.util.HashMap;

/**
 * Adapter for AdMarvel banner and interstitial ads. param1 is the partner id, param2 the site id.
 */
public final class AdMarvelAdapter extends AdAdapter {
    public static final String SDK_NAME = "AdMarvel";
    public static final String SDK_CLASS_NAME = "com.admarvel.android.ads.AdMarvelAd";
    private static final String TAG = "AdMarvelAdapter";

    /**
     * Replaced on every loadBannerAd. It is destroyed only in releaseAd.
     */
    private AdMarvelView mBanner = null;
    private AdMarvelInterstitialAds mInterstitial = null;

    /**
     * The loaded interstitial as the SDK reported it; displayInterstitial takes all three back.
     */
    private AdMarvelAd mInterstitialAd = null;
    /**
     * Set with mInterstitialAd on each receive. showInterstitialAd leaves them in place, and only
     * releaseAd clears them.
     */
    private AdMarvelUtils.SDKAdNetwork mSdkAdNetwork = null;
    private String mPubId = null;

    public AdMarvelAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "2.4.6";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        AdNetworkSettings settings = getNetworkSettings();

        mBanner = new AdMarvelView(activity);
        RelativeLayout.LayoutParams layoutParams = getBannerLayoutParams();
        // Replaces the width and height from getBannerLayoutParams with the tablet or phone
        // AdHandler constants, converted through AdHandlerUtils.toPixelUnits.
        layoutParams.width = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH);
        layoutParams.height = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
        mBanner.setLayoutParams(layoutParams);
        mBanner.setListener(new AdMarvelView.AdMarvelViewListener() {
            @Override
            public void onReceiveAd(AdMarvelView adMarvelView) {
                XILog.d(TAG, "onReceiveAd");
                // Banners pass their view on to the base class. Interstitials call handleAdLoaded
                // with no argument.
                handleAdLoaded(adMarvelView);
            }

            @Override
            public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
                XILog.w(TAG, "onFailedToReceiveAd " + errorCode + " " + errorReason);
                handleAdLoadFailed();
            }

            @Override
            public void onClickAd(AdMarvelView adMarvelView, String url) {
                XILog.d(TAG, "onClickAd " + url);
                handleAdClicked();
            }

            @Override
            public void onClose() {
                XILog.d(TAG, "onClose");
                handleAdClosed();
            }
        });
        // Sends an empty targeting map, the partner id as it stands and the site id through
        // getAdId.
        mBanner.requestNewAd(new HashMap<String, Object>(), settings.param1, getAdId(settings.param2));
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        AdNetworkSettings settings = getNetworkSettings();

        // Cleared before the request, so isInterstitialAdLoaded stays false until this request's
        // receive callback arrives.
        mInterstitialAd = null;
        mInterstitial = new AdMarvelInterstitialAds(activity);
        mInterstitial.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {
            @Override
            public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, AdMarvelAd adMarvelAd) {
                XILog.d(TAG, "onReceiveInterstitialAd " + sdkAdNetwork);
                // All three are stored before handleAdLoaded is called, so isInterstitialAdLoaded
                // already reports true while it runs.
                mSdkAdNetwork = sdkAdNetwork;
                mPubId = pubId;
                mInterstitialAd = adMarvelAd;
                handleAdLoaded();
            }

            @Override
            public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
                XILog.w(TAG, "onFailedToReceiveInterstitialAd " + errorCode + " " + errorReason);
                // mInterstitialAd stays null from the start of the load, so the adapter keeps
                // reporting not loaded.
                handleAdLoadFailed();
            }

            @Override
            public void onInterstitialDisplayed() {
                XILog.d(TAG, "onInterstitialDisplayed");
                handleAdShown();
            }

            @Override
            public void onClickInterstitialAd(String url) {
                XILog.d(TAG, "onClickInterstitialAd " + url);
                handleAdClicked();
            }

            @Override
            public void onCloseInterstitialAd() {
                XILog.d(TAG, "onCloseInterstitialAd");
                handleAdClosed();
            }
        });
        mInterstitial.requestNewInterstitialAd(activity, new HashMap<String, Object>(), settings.param1, getAdId(settings.param2));
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // An ad is displayed once, so it is dropped here.
        AdMarvelAd ad = mInterstitialAd;
        mInterstitialAd = null;
        // Needs a prior loadInterstitialAd, because mInterstitial is dereferenced without a check.
        // Callers go through isInterstitialAdLoaded first.
        mInterstitial.displayInterstitial(activity, mSdkAdNetwork, mPubId, ad);
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both must hold: an SDK object to display with, and an ad it reported.
        return mInterstitial != null && mInterstitialAd != null;
    }

    @Override
    public void releaseAd() {
        mInterstitialAd = null;
        mSdkAdNetwork = null;
        mPubId = null;
        if (mInterstitial != null) {
            // The listener is detached before the reference is dropped, so the SDK object no
            // longer holds this adapter's callbacks. The interstitial gets no destroy call, while
            // the banner does.
            mInterstitial.setListener(null);
            mInterstitial = null;
        }
        if (mBanner != null) {
            mBanner.setListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }
}
