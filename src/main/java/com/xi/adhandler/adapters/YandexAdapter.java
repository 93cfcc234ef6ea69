/*
 * Connects the Yandex mobile ads SDK to the ad handler for banner and interstitial formats.
 * onCreate turns on SDK logging and activity tracking with the second settings value. Each load
 * builds a fresh view or interstitial, using the first settings value as the block id. Each load
 * attaches a listener that turns SDK callbacks into the base adapter's loaded, failed, clicked,
 * shown and closed handlers. releaseAd detaches those listeners and drops the SDK objects.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;
import com.yandex.mobile.ads.MobileAds;

public final class YandexAdapter extends AdAdapter {
    public final static String SDK_NAME = "Yandex";
    public final static String SDK_CLASS_NAME = "com.yandex.mobile.ads.AdView";
    private final static String TAG = "YandexAdapter";

    private AdView mAdView = null;

    private InterstitialAd mInterstitialAd = null;

    public YandexAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        // The supported types are a bit mask, so both flags are combined with OR.
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        MobileAds.enableLogging(XILog.sdkLogEnabled());
        // param2 is the key for activating metrica, while param1 is used as the ad block id for
        // both ad formats.
        YandexMetrica.activate(activity, networkSettings.param2);
        YandexMetrica.enableActivityAutoTracking(activity.getApplication());
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();

        // A new AdView is built on every banner load.
        mAdView = new AdView(activity);
        mAdView.setLayoutParams(getBannerLayoutParams());
        mAdView.setBlockId(networkSettings.param1);

        // Tablets get the 728x90 leaderboard size; every other device gets 320x50.
        if (isTablet()) {
            mAdView.setAdSize(AdSize.BANNER_728x90);
        } else{
            mAdView.setAdSize(AdSize.BANNER_320x50);
        }

        // The view is captured in a local so that callbacks refer to the view that started this
        // load. mAdView can be replaced by a later load or set to null by releaseAd.
        final AdView adView = mAdView;
        mAdView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
             @Override
             public void onAdClosed() {
                 // Вызывается при закрытии Баннера.
                 XILog.d(TAG, "onAdClosed");
                 handleAdClosed();
             }

             @Override
             public void onAdFailedToLoad(final AdRequestError error) {
                 XILog.w(TAG, "onAdFailedToLoad " + error.getDescription() + " "
                         + error.getCode());
                 handleAdLoadFailed();
             }

             @Override
             public void onAdLeftApplication() {
                 XILog.d(TAG, "onAdLeftApplication");
             }

             @Override
             public void onAdOpened() {
                 // Вызывается при нажатии на Баннер.
                 XILog.d(TAG, "onAdOpened");
                 handleAdClicked();
             }

             @Override
             public void onAdLoaded() {
                 XILog.d(TAG, "onAdLoaded");
                 // The view of this load is handed on so the network can place it on screen.
                 handleAdLoaded(adView);
             }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Returning true only means the request was started. The load result arrives later through
        // the listener.
        return true;
    }

    @Override
    public boolean loadInterstitialAd(final Activity activity) {
        AdNetworkSettings networkSettings = getNetworkSettings();

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setBlockId(networkSettings.param1);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Of these callbacks, only dismissed, failed, loaded and shown reach the base adapter.
        // onAdClosed, onAdLeftApplication and onAdOpened only log, and a click on an interstitial
        // is not reported.
        mInterstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialDismissed() {
                // The interstitial ad has dismissed from the screen and control is going to the app.
                XILog.d(TAG, "Interstitial onInterstitialDismissed");
                handleAdClosed();
            }

            @Override
            public void onInterstitialFailedToLoad(final AdRequestError error) {
                XILog.w(TAG, "Interstitial onInterstitialFailedToLoad " + error.getDescription() + " "
                        + error.getCode());
                handleAdLoadFailed();
            }

            @Override
            public void onInterstitialLoaded() {
                XILog.d(TAG, "Interstitial onInterstitialLoaded");
                // The ad was successfully loaded.
                handleAdLoaded();
            }

            @Override
            public void onInterstitialShown() {
                XILog.d(TAG, "Interstitial onInterstitialShown");
                // Called on ad show.
                handleAdShown();
            }

            @Override
            public void onAdClosed() {
                XILog.d(TAG, "Interstitial onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                XILog.d(TAG, "Interstitial onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                XILog.d(TAG, "Interstitial onAdOpened");
            }
        });
        mInterstitialAd.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // mInterstitialAd is not null-checked here. AdNetwork.doShowAd calls this only after
        // isAdapterAdLoaded reports true, and for interstitials that check goes through
        // isInterstitialAdLoaded.
        mInterstitialAd.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Returns false before the first load and after releaseAd, because mInterstitialAd is null
        // in both cases.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Listeners are detached before the references are dropped, so later SDK callbacks no longer
     * reach this adapter. The banner view is destroyed.
     */
    @Override
    public void releaseAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setInterstitialEventListener(null);
            mInterstitialAd = null;
        }
        if (mAdView != null) {
            mAdView.setAdEventListener(null);
            mAdView.destroy();
            mAdView = null;
        }
    }
}
