/*
 * Connects the InMobi SDK to AdAdapter for banner and interstitial ads. onCreate starts the SDK
 * with param1 as the account id and picks its log level. Each load parses param2 as a numeric
 * placement id, builds the ad with a listener, and starts the request. The listener passes SDK
 * events on to the base-class handle* methods. Load and show return true on every path, so results
 * arrive only through those handlers. releaseAd drops both ad references, and a later load builds
 * fresh objects.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

import java.util.Map;

public final class InmobiAdapter extends AdAdapter {
    private static final String TAG = "InmobiAdapter";

    public static final String SDK_CLASS_NAME = "com.inmobi.ads.InMobiBanner";
    public static final String SDK_NAME = "InMobi";

    InMobiBanner mBanner = null;
    InMobiInterstitial mInterstitial = null;

    public InmobiAdapter(AdNetworkSettings settings, Activity activity) {
        super(settings, activity);
    }

    @Override
    public String getSdkVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    public int getSupportedNetworkTypes() {
        // Combines the two capability flags with bitwise OR, so the result reports both banner and
        // interstitial support.
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings settings) {
        InMobiSdk.init(activity, settings.param1);
        // Logs at DEBUG only when SDK logging is turned on, and otherwise logs errors only.
        InMobiSdk.setLogLevel(XILog.sdkLogEnabled() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);
    }

    @Override
    public boolean loadBannerAd(Activity activity) {

        final AdNetworkSettings settings = getNetworkSettings();

        // The SDK needs a long placement id. Long.parseLong turns "1234" into 1234L. A null,
        // empty, non-numeric or out-of-range value such as "9223372036854775808" throws
        // NumberFormatException.
        long placID = 0;
        try {
            placID = Long.parseLong(settings.param2);
        } catch (NumberFormatException e) {
            XILog.w(TAG, "loadBannerAd Invalid placement id (param2) [" + settings.param2 + "] " + e);
            // A bad placement id is reported as a failed load, and the method still returns true,
            // the same as a started request.
            handleAdLoadFailed();
            return true;
        }

        XILog.d(TAG, "loadBannerAd propID: [" + settings.param1 + "] placID: [" + placID + "]");

        mBanner = new InMobiBanner(activity, placID);
        // With auto-refresh off, a new banner only arrives when loadBannerAd runs again.
        mBanner.setEnableAutoRefresh(false);

        final RelativeLayout.LayoutParams layoutParams = getBannerLayoutParams();
        // Replaces the base layout size with the base banner width and height, converted by
        // toPixelUnits, so the view matches the size the handler expects.
        layoutParams.width = AdHandlerUtils.toPixelUnits(activity, getBannerWidth());
        layoutParams.height = AdHandlerUtils.toPixelUnits(activity, getBannerHeight());
        mBanner.setLayoutParams(layoutParams);

        // The listener is attached before load() is called, so no early callback is missed.
        mBanner.setListener(new InMobiBanner.BannerAdListener() {

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                XILog.d(TAG, "onAdLoadSucceeded");
                // Passes the banner view along with the load. The interstitial path below calls
                // handleAdLoaded with no view.
                handleAdLoaded(inMobiBanner);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                XILog.w(TAG, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                XILog.d(TAG, "onAdDisplayed");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                XILog.d(TAG, "onAdDismissed");
                handleAdClosed();
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                XILog.d(TAG, "onAdInteraction");
                // Any interaction counts as a click.
                handleAdClicked();
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                XILog.d(TAG, "onUserLeftApplication");
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                XILog.d(TAG, "onAdRewardActionCompleted");
            }

        });

        // The view is added before load() starts, so it is already in place when the ad arrives.
        addBannerAdView(mBanner);
        mBanner.load();

        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {

        // Cleared first so that isInterstitialAdLoaded reports false during the reload, and also
        // when the placement id fails to parse.
        mInterstitial = null;

        final AdNetworkSettings settings = getNetworkSettings();

        long placID = 0;
        try {
            placID = Long.parseLong(settings.param2);
        } catch (NumberFormatException e) {
            XILog.w(TAG, "loadInterstitialAd Invalid placement id (param2) [" + settings.param2 + "] " + e);
            handleAdLoadFailed();
            return true;
        }

        XILog.d(TAG, "loadInterstitialAd propID: [" + settings.param1 + "] placID: [" + placID + "]");

        mInterstitial = new InMobiInterstitial(activity, placID, new InMobiInterstitial.InterstitialAdListener() {

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                XILog.d(TAG, "onAdRewardActionCompleted");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                XILog.d(TAG, "onAdDisplayed");
                // Only interstitials report shown. The banner's onAdDisplayed just logs.
                handleAdShown();
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                XILog.d(TAG, "onAdDismissed");
                handleAdClosed();
            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                XILog.d(TAG, "onAdInteraction");
                handleAdClicked();
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

                XILog.d(TAG, "onAdLoadSucceeded");
                handleAdLoaded();

            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                XILog.w(TAG, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
                handleAdLoadFailed();
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                XILog.d(TAG, "onUserLeftApplication");
            }


        });
        mInterstitial.load();

        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Uses the instance from the latest loadInterstitialAd. The result of the show arrives
        // through onAdDisplayed and onAdDismissed.
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // False before any load, after releaseAd, after a bad placement id, and while the SDK is
        // still fetching.
        return (mInterstitial != null && mInterstitial.isReady());
    }

    @Override
    public void releaseAd() {

        if (mInterstitial != null) {
            mInterstitial = null;
        }

        if (mBanner != null) {
            // The banner's listener is cleared so the released view no longer calls back into this
            // adapter. The interstitial's listener was given at construction and is left as it is.
            mBanner.setListener(null);
            mBanner = null;
        }
    }
}
