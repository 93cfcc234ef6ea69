/*
 * Wraps MobFox Banner and InterstitialAd objects behind the AdAdapter contract. Each load method
 * builds a fresh SDK object from the network settings, attaches an anonymous listener and starts
 * loading. The listeners turn SDK callbacks into the base class's handleAdLoaded,
 * handleAdLoadFailed, handleAdClicked, handleAdShown and handleAdClosed reports. mBanner and
 * mInterstitial hold the objects from load through show to release, and the base class's loaded
 * flag stands in for the interstitial's readiness. releaseAd detaches the listeners so that
 * callbacks arriving late from a discarded object reach nothing.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.view.View;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for MobFox banner and interstitial ads. param1 is the inventory hash (phone hash first
 * and tablet hash second when comma separated).
 */
public final class MobFoxAdapter extends AdAdapter {
    public static final String SDK_NAME = "MobFox";
    public static final String SDK_CLASS_NAME = "com.mobfox.sdk.bannerads.Banner";
    private static final String TAG = "MobFoxAdapter";

    /**
     * Replaced on every loadBannerAd; null before the first load and after releaseAd.
     */
    private Banner mBanner = null;
    /**
     * Replaced on every loadInterstitialAd; null before the first load and after releaseAd.
     */
    private InterstitialAd mInterstitial = null;

    public MobFoxAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "3.1.6";
    }

    @Override
    public int getSupportedNetworkTypes() {
        // Only the banner and interstitial bits are set, so this adapter is not offered for other
        // slots such as rewarded video.
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // Tablets get the 728x90 leaderboard and phones the 320x50 banner.
        mBanner = new Banner(activity, isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
        // The base layout params are used as given, because the Banner constructor already
        // received the width and height.
        mBanner.setLayoutParams(getBannerLayoutParams());
        // getAdId picks this device's inventory hash out of param1; the interstitial below uses
        // the same call.
        mBanner.setInventoryHash(getAdId(getNetworkSettings().param1));
        mBanner.setListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View banner) {
                XILog.d(TAG, "onBannerLoaded");
                // Reports the view held in mBanner rather than the callback's banner argument.
                handleAdLoaded(mBanner);
            }

            @Override
            public void onBannerError(View banner, Exception e) {
                XILog.w(TAG, "onBannerError " + e);
                // An SDK error and a no-fill below both end in handleAdLoadFailed, so the handler
                // cannot tell them apart.
                handleAdLoadFailed();
            }

            @Override
            public void onNoFill(View banner) {
                XILog.w(TAG, "onNoFill");
                handleAdLoadFailed();
            }

            @Override
            public void onBannerClicked(View banner) {
                XILog.d(TAG, "onBannerClicked");
                handleAdClicked();
            }

            @Override
            public void onBannerClosed(View banner) {
                XILog.d(TAG, "onBannerClosed");
                handleAdClosed();
            }

            @Override
            public void onBannerFinished() {
                // Only logged; finishing produces no handler report.
                XILog.d(TAG, "onBannerFinished");
            }
        });
        // Loading is asynchronous, so true only means the request started; the outcome arrives
        // through the listener above.
        mBanner.load();
        return true;
    }

    /**
     * The SDK's interstitial has no ready flag, so the adapter's loaded flag holds from the loaded
     * callback until the ad is shown.
     */
    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Cleared before the new object is built, so isInterstitialAdLoaded is false while this
        // request is pending, even if an earlier ad had loaded.
        setAdLoaded(false);
        mInterstitial = new InterstitialAd(activity);
        mInterstitial.setInventoryHash(getAdId(getNetworkSettings().param1));
        mInterstitial.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitial) {
                XILog.d(TAG, "onInterstitialLoaded");
                // Set before handleAdLoaded, so anything that report triggers already sees
                // isInterstitialAdLoaded as true.
                setAdLoaded(true);
                handleAdLoaded();
            }

            @Override
            public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {
                XILog.w(TAG, "onInterstitialFailed " + e);
                // The loaded flag stays false from the reset at the start of the load.
                handleAdLoadFailed();
            }

            @Override
            public void onInterstitialShown(InterstitialAd interstitial) {
                XILog.d(TAG, "onInterstitialShown");
                // Cleared on show so the same ad is not offered twice; another loadInterstitialAd
                // is needed before the next show.
                setAdLoaded(false);
                handleAdShown();
            }

            @Override
            public void onInterstitialClicked(InterstitialAd interstitial) {
                XILog.d(TAG, "onInterstitialClicked");
                handleAdClicked();
            }

            @Override
            public void onInterstitialClosed(InterstitialAd interstitial) {
                XILog.d(TAG, "onInterstitialClosed");
                handleAdClosed();
            }

            @Override
            public void onInterstitialFinished() {
                XILog.d(TAG, "onInterstitialFinished");
            }
        });
        mInterstitial.load();
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Needs mInterstitial from a prior loadInterstitialAd.
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both must hold: after releaseAd the field is null, so this returns false whatever the
        // flag says.
        return mInterstitial != null && isAdLoaded();
    }

    @Override
    public void releaseAd() {
        // Cleared first, so a release between load and show leaves no ad counted as ready.
        setAdLoaded(false);
        if (mInterstitial != null) {
            // The listener is removed before the reference is dropped, so callbacks the SDK still
            // delivers do not reach the handle methods.
            mInterstitial.setListener(null);
            mInterstitial = null;
        }
        if (mBanner != null) {
            mBanner.setListener(null);
            mBanner = null;
        }
    }
}
