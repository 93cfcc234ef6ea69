/*
 * Adapts the AdColony SDK to AdAdapter for interstitial and rewarded video ads. SDK setup runs
 * once, guarded by a static flag, on the first load call, using param1 and the comma-separated
 * zone ids in param2. Load completion arrives through a static availability listener shared by all
 * instances. activate therefore stores the current adapter in a static field per type and
 * releaseAd clears it, so callbacks arrive only while an adapter is registered. Start and close
 * events come through a per-instance listener attached to each ad object.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * AdColony Ad Network Adapter
 * http://www.adcolony.com
 * version: 2.3.6
 * jar minSdkTarget: API 14 (v4.0)
 */
public final class AdColonyAdapter extends AdAdapter {
    public final static String SDK_NAME = "AdColony";
    public final static String SDK_CLASS_NAME = "com.jirbo.adcolony.AdColony";

    private final static String TAG = "AdColonyAdapter";

    /**
     * Read by the static SDK listeners to route callbacks; set in activate and cleared in
     * releaseAd.
     */
    static AdColonyAdapter sInterInstance = null; // Instance of Interstitial adapter
    static AdColonyAdapter sRewardedInstance = null; // Instance of Rewarded Video adapter

    /**
     * Set even when configuration fails, so the body of init runs at most once.
     */
    private static boolean sInitialized = false;
    private static String sInterZoneId = null; // Interstitial Zone Id
    private static String sRewardedZoneId = null; // Rewarded Video Zone Id

    private static final AdColonyAdAvailabilityListener sAdAvailabilityListener = new AdColonyAdAvailabilityListener() {
        @Override
        public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
            if (XILog.enabled()) {
                // Any zone that does not match the inter zone is logged as "Rewarded Video".
                XILog.d(TAG, "onAdColonyAdAvailabilityChange: " + (zone_id.equals(sInterZoneId) ? "Inter " : "Rewarded Video ") + available + " " + zone_id);
            }

            // Changes to unavailable are ignored. An available zone notifies each registered
            // instance whose zone id matches, so if both ids were equal both instances would be
            // notified.
            if (available) {
                if (sInterInstance != null && zone_id.equals(sInterZoneId)) {
                    sInterInstance.handleAdLoaded();
                }

                if (sRewardedInstance != null && zone_id.equals(sRewardedZoneId)) {
                    sRewardedInstance.handleAdLoaded();
                }
            }
        }
    };

    private static final AdColonyV4VCListener sAdColonyV4VCListener = new AdColonyV4VCListener() {
        @Override
        public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
            XILog.d(TAG, "onAdColonyV4VCReward " + reward);
            // Only successful rewards reach handleAdRewarded.
            if (reward.success()) {
                if (sRewardedInstance != null) {
                    sRewardedInstance.handleAdRewarded();
                }
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////
    // Adapter

    public AdColonyAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "2.3.6";
    }

    @Override
    public int getMinOsVersion() {
        return android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH; // Android 4.0
    }

    @Override
    public int getSupportedNetworkTypes() {
        // Bitmask of the two types this adapter serves.
        return AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED;
    }

    @Override
    public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
        registerForAppCallbacks();
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are forwarded to the SDK only after init has run.
        if (sInitialized) {
            XILog.v(TAG, "AdColony.onPause");
            AdColony.pause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (sInitialized) {
            XILog.v(TAG, "AdColony.onResume");
            AdColony.resume(activity);
        }
    }

    private void init(Activity activity) {
        if (!sInitialized)
        {
            AdNetworkSettings networkSettings = getNetworkSettings();
            if (networkSettings.param2 != null) {
                // For example, param2 "a,b" gives inter zone a and rewarded zone b; a single value
                // leaves the rewarded zone null.
                String[] zone_ids = networkSettings.param2.split(",");

                // Client options read, for example, "version:3.1,store:amazon" for app version 3.1
                // on platform "amazon"; any other platform gives store google. param1 goes in as
                // the app id.
                AdColony.configure(activity,
                        "version:"+AdHandler.getAppVersion()+",store:"+(AdHandler.getPlatform().equals("amazon") ? "amazon" : "google"),
                        networkSettings.param1,
                        zone_ids);

                sInterZoneId = zone_ids[0];
                if (zone_ids.length > 1) {
                    sRewardedZoneId = zone_ids[1];
                } else {
                    XILog.w(TAG, "No Rewarded Zone Id Specified");
                }

                XILog.v(TAG, "Inter Zone Id: [" + sInterZoneId + "]");
                XILog.v(TAG, "Rewarded Zone Id:[" + sRewardedZoneId + "]");

                // Listeners are added only when configuration succeeds.
                AdColony.addAdAvailabilityListener(sAdAvailabilityListener);
                AdColony.addV4VCListener(sAdColonyV4VCListener);

            } else {
                XILog.w(TAG, "Invalid configuration: no param2");
            }

            sInitialized = true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Interstitial ads AdColony
    AdColonyVideoAd mAdInter = null;

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        init(activity); // Ensure activity run configure once before loading ad

        // A new ad object is created on every load, with this instance's listener attached.
        mAdInter = new AdColonyVideoAd(sInterZoneId).withListener(mAdColonyAdListener);

        // If the zone is already ready, loaded is reported at once instead of waiting for an
        // availability callback.
        if (mAdInter.isReady()) {
            XILog.i(TAG, "loadInterstitialAd " + getNetworkTypeString() + " is already Loaded");
            handleAdLoaded();
        }

        // Callback sAdAvailabilityListener.onAdColonyAdAvailabilityChange is called if loading is completed
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        mAdInter.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Loaded state is read from SDK readiness each time, not stored.
        return ((mAdInter != null) && mAdInter.isReady());
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Rewarded Video
    AdColonyV4VCAd mAdRewarded = null;

    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        init(activity); // Ensure activity run configure once before loading ad

        // sRewardedZoneId is not passed here; it only routes availability callbacks to this
        // instance.
        mAdRewarded = new AdColonyV4VCAd().withListener(mAdColonyAdListener);

        if (mAdRewarded.isReady()) {
            XILog.i(TAG, "loadRewardedVideoAd " + getNetworkTypeString() + " is already Loaded");
            handleAdLoaded();
        }

        // Callback sAdAvailabilityListener.onAdColonyAdAvailabilityChange is called if loading completed
        return true;
    }

    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        mAdRewarded.show();
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return ((mAdRewarded != null) && mAdRewarded.isReady());
    }

    ////////////////////////////////////////////////////////////////////////////////

    private final AdColonyAdListener mAdColonyAdListener = new AdColonyAdListener() {
        @Override
        public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
            XILog.d(TAG, "onAdColonyAdAttemptFinished ad.shown = " + ad.shown() + " ad.notShown = " + ad.notShown() +
                    " ad.canceled = " + ad.canceled() + " ad.noFill = " + ad.noFill() + " ad.skipped = " + ad.skipped());
            handleAdClosed();
        }

        @Override
        public void onAdColonyAdStarted(AdColonyAd ad) {
            XILog.d(TAG, "onAdColonyAdStarted");
            handleAdShown();
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////
    // Ad Lifecycle

    /**
     * Registers this adapter as the active instance for its network type.
     */
    @Override
    public void activate() {
        // Parent activation runs first, then this instance becomes the target of the static SDK
        // listeners.
        super.activate();

        // Only interstitial and rewarded video register; other types leave the static instances unchanged.
        switch (getNetworkType()) {
            case AdAdapterWrapper.AD_NETWORK_INTER:
                sInterInstance = this;
                break;
            case AdAdapterWrapper.AD_NETWORK_REWARDED:
                sRewardedInstance = this;
                break;
        }
    }

    /**
     * Clears the static slot so later SDK callbacks for this type are dropped, and clears the ad
     * object so the loaded check returns false.
     */
    @Override
    public void releaseAd() {
        switch (getNetworkType()) {
            case AdAdapterWrapper.AD_NETWORK_INTER:
                sInterInstance = null;
                mAdInter = null;
                break;
            case AdAdapterWrapper.AD_NETWORK_REWARDED:
                sRewardedInstance = null;
                mAdRewarded = null;
                break;
        }
    }

}
