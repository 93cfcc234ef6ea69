/*
 * Wraps MoPub banners and interstitials behind the AdAdapter interface. Each load creates a
 * MoPubView or MoPubInterstitial with the ad unit id from getAdId and attaches a listener. The
 * listener turns MoPub's loaded, failed, clicked, shown and closed callbacks into the base class's
 * handle calls. Readiness comes from MoPubInterstitial.isReady. releaseAd detaches the listeners
 * and destroys both SDK objects.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for MoPub banner and interstitial ads. param1 is the ad unit id (phone id first and
 * tablet id second when comma separated).
 */
public final class MoPubAdapter extends AdAdapter {
    public static final String SDK_NAME = "MoPub";
    public static final String SDK_CLASS_NAME = "com.mopub.mobileads.MoPubActivity";
    private static final String TAG = "MoPubAdapter";

    private MoPubView mMoPubView = null;
    private MoPubInterstitial mInterstitial = null;

    public MoPubAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "4.11.0";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        mMoPubView = new MoPubView(activity);
        mMoPubView.setLayoutParams(getBannerLayoutParams());
        // The id goes through getAdId, which picks the unit id from param1.
        mMoPubView.setAdUnitId(getAdId(getNetworkSettings().param1));
        // A new banner comes only from another loadBannerAd call.
        mMoPubView.setAutorefreshEnabled(false);

        // Expanding is reported as shown and collapsing as closed.
        mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                XILog.d(TAG, "onBannerLoaded");
                // Passes the view that reported the load, not the field.
                handleAdLoaded(banner);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                XILog.w(TAG, "onBannerFailed " + errorCode);
                handleAdLoadFailed();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                XILog.d(TAG, "onBannerClicked");
                handleAdClicked();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                XILog.d(TAG, "onBannerExpanded");
                handleAdShown();
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                XILog.d(TAG, "onBannerCollapsed");
                handleAdClosed();
            }
        });
        mMoPubView.loadAd();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // A new interstitial on every call, built with the unit id from getAdId.
        mInterstitial = new MoPubInterstitial(activity, getAdId(getNetworkSettings().param1));
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                XILog.d(TAG, "onInterstitialLoaded");
                handleAdLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                XILog.w(TAG, "onInterstitialFailed " + errorCode);
                handleAdLoadFailed();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                XILog.d(TAG, "onInterstitialShown");
                handleAdShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                XILog.d(TAG, "onInterstitialClicked");
                handleAdClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                XILog.d(TAG, "onInterstitialDismissed");
                handleAdClosed();
            }
        });
        // Loading is asynchronous: true means only that the request went out, and the result comes
        // through the listener.
        mInterstitial.load();
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Assumes loadInterstitialAd has run, since mInterstitial is used without a null check.
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Null until the first load. After that it follows the SDK's own ready state.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void releaseAd() {
        if (mInterstitial != null) {
            // Each object's listener is detached, then the object is destroyed, before the
            // reference is dropped.
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
        if (mMoPubView != null) {
            mMoPubView.setBannerAdListener(null);
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }
}
