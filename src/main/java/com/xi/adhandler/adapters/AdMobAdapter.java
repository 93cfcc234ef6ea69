/*
 * Wraps AdMob banners and interstitials behind the AdAdapter interface. Each load creates a fresh
 * AdView or InterstitialAd with the ad unit id from getAdId. It attaches an AdListener that turns
 * loaded, failed, opened, closed and left-application into the base class's handle calls.
 * Readiness comes straight from InterstitialAd.isLoaded, so the adapter keeps no flag of its own.
 * releaseAd detaches both listeners and destroys the banner view.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for AdMob banner and interstitial ads. param1 is the ad unit id (phone id first and
 * tablet id second when comma separated).
 */
public final class AdMobAdapter extends AdAdapter {
    public static final String SDK_NAME = "AdMob";
    public static final String SDK_CLASS_NAME = "com.google.android.gms.ads.AdView";
    private static final String TAG = "AdMobAdapter";

    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;

    public AdMobAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "9.8.0";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // A new view on every call. The previous one is dropped without a destroy call here.
        mAdView = new AdView(activity);
        mAdView.setLayoutParams(getBannerLayoutParams());
        // The id goes through getAdId, which picks the unit id from param1.
        mAdView.setAdUnitId(getAdId(getNetworkSettings().param1));
        // Tablets get the 728x90 leaderboard and phones the 320x50 banner.
        mAdView.setAdSize(isTablet() ? AdSize.LEADERBOARD : AdSize.BANNER);

        // AdMob reports no click as such: leaving the application is the click.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                XILog.d(TAG, "Banner onAdLoaded");
                handleAdLoaded(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                XILog.w(TAG, "Banner onAdFailedToLoad " + errorCode);
                handleAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                XILog.d(TAG, "Banner onAdOpened");
                // A banner's full-screen overlay opening after a tap counts as shown, and its
                // closing as closed.
                handleAdShown();
            }

            @Override
            public void onAdClosed() {
                XILog.d(TAG, "Banner onAdClosed");
                handleAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                XILog.d(TAG, "Banner onAdLeftApplication");
                handleAdClicked();
            }
        });
        // A plain request with no targeting. Loading is asynchronous, so true means only that the
        // request went out, and the outcome comes through the listener.
        mAdView.loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getAdId(getNetworkSettings().param1));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                XILog.d(TAG, "Interstitial onAdLoaded");
                // Interstitials report loaded with no view, unlike the banner above.
                handleAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                XILog.w(TAG, "Interstitial onAdFailedToLoad " + errorCode);
                handleAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                XILog.d(TAG, "Interstitial onAdOpened");
                handleAdShown();
            }

            @Override
            public void onAdClosed() {
                XILog.d(TAG, "Interstitial onAdClosed");
                handleAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                XILog.d(TAG, "Interstitial onAdLeftApplication");
                // Here, too, leaving the application is the only signal mapped to a click.
                handleAdClicked();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Assumes loadInterstitialAd has run, since mInterstitialAd is used without a null check.
        mInterstitialAd.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Null until the first load. After that it follows the SDK's own loaded state.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void releaseAd() {
        if (mInterstitialAd != null) {
            // Listeners are detached before the references go, so the SDK objects keep none of
            // this adapter's callbacks. Only the AdView has a destroy call.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
        }
    }
}
