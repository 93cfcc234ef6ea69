/*
 * Wraps Amazon banners and interstitials behind the AdAdapter interface. onCreate registers the
 * app key with AdRegistration for the whole process, so individual loads pass no id. Each load
 * creates a fresh AdLayout or InterstitialAd with a DefaultAdListener. That listener overrides
 * only the events mapped onto the base class's handle calls. Interstitial readiness comes from
 * InterstitialAd.isReady. releaseAd detaches the listeners and destroys the banner layout.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Adapter for Amazon banner and interstitial ads. param1 is the app key; ads carry no id of their
 * own.
 */
public final class AmazonAdapter extends AdAdapter {
    public static final String SDK_NAME = "Amazon";
    public static final String SDK_CLASS_NAME = "com.amazon.device.ads.AdLayout";
    private static final String TAG = "AmazonAdapter";

    private AdLayout mAdLayout = null;
    private InterstitialAd mInterstitialAd = null;

    public AmazonAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "5.8.1.1";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        // param1 is passed as it stands, without getAdId, unlike the ids in the other adapters
        // here.
        AdRegistration.setAppKey(networkSettings.param1);
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // Tablets get the 728x90 leaderboard and phones the 320x50 banner.
        mAdLayout = new AdLayout(activity, isTablet() ? AdSize.SIZE_728x90 : AdSize.SIZE_320x50);
        // Used unchanged, because the AdSize given to the constructor already fixes the banner's
        // size.
        mAdLayout.setLayoutParams(getBannerLayoutParams());

        // Expanding is reported as shown and collapsing as closed.
        mAdLayout.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                XILog.d(TAG, "Banner onAdLoaded");
                handleAdLoaded(mAdLayout);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                // Only the message is logged; a failure of any kind leads to handleAdLoadFailed.
                XILog.w(TAG, "Banner onAdFailedToLoad " + error.getMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onAdExpanded(Ad ad) {
                XILog.d(TAG, "Banner onAdExpanded");
                handleAdShown();
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                XILog.d(TAG, "Banner onAdCollapsed");
                handleAdClosed();
            }
        });
        mAdLayout.loadAd();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        // The interstitial maps expanded to shown and dismissed to closed. Clicks are not reported
        // here either.
        mInterstitialAd.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                XILog.d(TAG, "Interstitial onAdLoaded");
                handleAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                XILog.w(TAG, "Interstitial onAdFailedToLoad " + error.getMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onAdExpanded(Ad ad) {
                XILog.d(TAG, "Interstitial onAdExpanded");
                handleAdShown();
            }

            @Override
            public void onAdDismissed(Ad ad) {
                XILog.d(TAG, "Interstitial onAdDismissed");
                handleAdClosed();
            }
        });
        mInterstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Assumes loadInterstitialAd has run, since mInterstitialAd is used without a null check.
        mInterstitialAd.showAd();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Null until the first load. After that it follows the SDK's own ready state.
        return mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void releaseAd() {
        if (mInterstitialAd != null) {
            // Listeners are detached before the references go. Only the AdLayout gets a destroy
            // call.
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }
        if (mAdLayout != null) {
            mAdLayout.setListener(null);
            mAdLayout.destroy();
            mAdLayout = null;
        }
    }
}
