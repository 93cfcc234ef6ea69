/*
 * Base for one configured ad network entry of a given ad type. create chooses the subclass by
 * type, and the constructor rejects entries that are invalid, disabled, unregistered or
 * unsupported. doLoadAd creates an adapter when none exists yet, marks the network as loading,
 * starts a timeout and calls the subclass loadAd. SDK results come back through the handle
 * methods, which do nothing until init() has run; load results are also ignored when no load is in
 * progress. Three pieces of static state are shared by every instance: the init flag, the timeout
 * Handler and the active fullscreen adapter. shutdown resets all three.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkDef;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.obj.AdSdkRegistry;
import com.xi.adhandler.util.XILog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AdNetwork extends AdNetworkBase implements Comparable<AdNetwork> {
    public final static String TAG = "AdNetwork";

    /**
     * Numeric network ids, compared against mNetworkSettings.id.
     */
    public final static int ADMOB_CODE = 101;
    public final static int MM_CODE = 102;
    public final static int INMOBI_CODE = 103;
    public final static int SMAATO_CODE = 104;
    public final static int NEXAGE_CODE = 113;
    public final static int MOBFOX_CODE = 126;
    public final static int MOPUB_CODE = 138;
    public final static int CHARTBOOST_CODE = 217;
    public final static int XIMAD_CODE = 107;
    public final static int APPLOVIN_CODE = 206;
    public final static int INNERACTIVE_CODE = 207;
    public final static int TAPIT_CODE = 422;
    public final static int GREYSTRIPE_CODE = 425;
    public final static int MDOTM_CODE = 427;
    public final static int AMAZON_CODE = 438;
    public final static int ADCOLONY_CODE = 439;
    public final static int AUDIENCE_CODE = 465;
    public final static int ADMARVEL_CODE = 462;
    public final static int SMAATO_VIDEO_CODE = 469;
    public final static int AERSERV_CODE = 505;
    public final static int EPOM_CODE = 509;
    public final static int KIIP_CODE = 508;
    public final static int UNITY_ADS_CODE = 484;
    public final static int OPENX_CODE = 478;
    public final static int APPNEXUS_CODE = 482;
    public final static int YANDEX_CODE = 501;


    public final static int SUPERSONIC_CODE = 504;
    public final static int VUNGLE_CODE = 494;

    private final AdNetworkDef mNetworkDef;

    /**
     * Set by the fullscreen subclasses when an ad is shown, and cleared on close and on shutdown.
     * doBackPressed reads it.
     */
    protected static AdAdapter sActiveFullscreenAdapter = null;
    private static Handler sTimeoutHandler = null;
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);

    private String mTag = TAG;
    private Runnable mTimeoutRunnable = null;

    public static void init() {
        if (!sInitialized.get()) {
            sInitialized.set(true);
            // new Handler() binds to the Looper of the calling thread. init must therefore run on
            // a thread that has a Looper, and timeouts run on that thread.
            sTimeoutHandler = new Handler();
        } else {
            XILog.w(TAG, "AdAdapter is already initialized!");
        }
    }

    protected boolean checkInit(String msg) {
        // Until init() has run, or after shutdown(), every handle method, doLoadAd and doShowAd
        // returns without doing anything.
        boolean initialized = sInitialized.get();
        if (!initialized) {
            XILog.w(mTag, msg + " AdNetwork is not Initialized");
        }
        return initialized;
    }

    // Interstitial, rewarded and custom event ads are fullscreen
    private static boolean isFullscreen(int networkType) {
        // This flag is passed to AdHandler.isAdNetworkEnabled, so an id can be enabled for banners
        // and disabled for fullscreen types, or the other way round.
        return networkType == AdAdapterWrapper.AD_NETWORK_INTER
                || networkType == AdAdapterWrapper.AD_NETWORK_REWARDED
                || networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM;
    }

    /**
     * Returns null for an unknown type, or when the constructor throws InstantiationException.
     * That happens for bad JSON, or a network that is disabled, unregistered or does not support
     * the type.
     */
    public static AdNetwork create(JSONObject json, Activity activity, int networkType) {
        AdNetwork adNetwork = null;
        try {
            if (networkType == AdAdapterWrapper.AD_NETWORK_BANNER) {
                adNetwork = new AdBannerNetwork(json, activity);
            } else if (networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
                adNetwork = new AdInterNetwork(json, activity);
            } else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
                adNetwork = new AdRewardedNetwork(json, activity);
            } else if (networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
                adNetwork = new AdCustomNetwork(json, activity);
            }
            if (adNetwork != null) {
                // The log tag becomes the subclass name, for example "AdInterNetwork".
                // fillEventIds runs after the subclass constructor has set mEventLoadedId.
                adNetwork.mTag = adNetwork.getClass().getSimpleName();
                adNetwork.fillEventIds();
            }
        } catch (InstantiationException e) {
            adNetwork = null;
        }
        return adNetwork;
    }

    protected AdNetwork(JSONObject json, Activity activity, int networkType) throws InstantiationException {
        mNetworkSettings = AdNetworkSettings.getSettingsFromJson(json, networkType);
        if (mNetworkSettings == null) {
            throw new InstantiationException("Invalid Network JSON");
        }
        String typeStr = AdAdapterWrapper.getNetworkTypeCode(networkType);

        // Each check throws before the next one runs. initAdapter is reached only by an entry that
        // is enabled, registered and supports the type.
        if (!AdHandler.isAdNetworkEnabled(mNetworkSettings.id, isFullscreen(networkType))) {
            throw new InstantiationException(typeStr + " Network [" + mNetworkSettings.id + "] is disabled");
        }

        // NetworkDef must be registered and support the network type
        mNetworkDef = AdSdkRegistry.getNetworkDef(mNetworkSettings.id);
        if (mNetworkDef == null || !mNetworkDef.isSupportedNetworkType(networkType)) {
            XILog.i(TAG, typeStr + " Ad Network [" + mNetworkSettings.id +
                    "] is not " + ((mNetworkDef == null) ? "registered" : "supported"));
            throw new InstantiationException("Network [" + mNetworkSettings.id +
                    "] is not " + ((mNetworkDef == null) ? "registered" : "supported"));
        }
        mNetworkSettings.networkName = mNetworkDef.getSdkName();
        mNetworkDef.initAdapter(activity, mNetworkSettings);
    }

    // Each AdNetwork dynamicly create its own AdAdapter
    private AdAdapter createAdapter(Activity activity) {
        AdAdapter res = mNetworkDef.createAdapter(mNetworkSettings, activity);
        // Links the adapter back to this network.
        res.setNetwork(this);
        return res;
    }

    private boolean checkActivity(Activity activity, String msg) {
        if (activity == null) {
            XILog.w(mTag, msg + " Null Activity Passed");
        }
        return activity != null;
    }

    @Override
    public int compareTo(AdNetwork that) {
        // Orders networks by ascending priority, so priority 1 sorts before 3, and equal
        // priorities compare as 0. Comparing the values instead of subtracting them avoids int
        // overflow.
        if (mNetworkSettings.priority < that.mNetworkSettings.priority) {
            return -1;
        } else if (mNetworkSettings.priority > that.mNetworkSettings.priority) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return mNetworkSettings != null ? (mNetworkSettings.id + " " + mNetworkDef.getSdkName()) : "";
    }

    private String toEventString(String event) {
        return mNetworkSettings != null ? mNetworkSettings.eventString(event) : "";
    }

    //=================================================================
    // Timeout Logic
    //=================================================================
    protected void addTimeoutHandler(final int timeoutMs) {
        // Only one timeout can be pending per network. Nothing is posted when the Handler is null,
        // that is before init or after shutdown.
        if (sTimeoutHandler != null && mTimeoutRunnable == null) {
            mTimeoutRunnable = new Runnable() {
               @Override
               public void run() {
                   // timeoutMs / 1000 uses integer division: 15000 logs "15s" and 1500 logs "1s".
                   XILog.w(mTag, "Ad " + mNetworkSettings + " " + (timeoutMs / 1000) + "s Timed Out");
                   // Goes through handleAdLoadFailed, so a timeout that fires after a result has
                   // already arrived does nothing there.
                   handleAdLoadFailed();
               }
            };
            sTimeoutHandler.postDelayed(mTimeoutRunnable, timeoutMs);
           } else if (mTimeoutRunnable != null) {
            XILog.w(mTag, "Timeout Handler is already added for " + mNetworkSettings);
        }
    }

    protected void removeTimeoutHandler() {
        if (sTimeoutHandler != null && mTimeoutRunnable != null) {
            XILog.v(mTag, "removeTimeoutHandler for: " + mNetworkSettings);
            sTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            // Cleared so that the next addTimeoutHandler can start a new timeout.
            mTimeoutRunnable = null;
        }
    }

    //=================================================================
    // Public Event Handlers
    //=================================================================
    public void onAdLoadEvent(boolean success) {
        if (success) {
            XILog.i(mTag, "Ad " + mNetworkSettings + " Success");
            // On success only the timeout is cancelled. On failure releaseAdapter cancels it and
            // also releases the adapter.
            removeTimeoutHandler();
        } else {
            XILog.w(mTag, "Ad " + mNetworkSettings + " Failure");
            releaseAdapter();
        }
        setAdLoadState(success);
    }

    public final void handleAdLoaded(ViewGroup adView) {
        // Requiring isAdLoading means a result is acted on only while a load is in progress.
        if (checkInit("onAdLoaded") && isAdLoading()) {
            onAdLoadEvent(true);
            onAdLoaded(adView);
        }
    }

    public final void handleAdLoadFailed() {
        if (checkInit("onAdLoadFailed") && isAdLoading()) {
            onAdLoadEvent(false);
            onAdLoadFailed();
        }
    }

    public final void handleAdClicked(boolean sendStat) {
        if (checkInit("onAdClicked")) {
            onAdClicked(sendStat);
        }
    }

    public final void handleAdClosed() {
        if (checkInit("onAdClosed")) {
            onAdClosed();
            // The adapter is released after the subclass has handled the close.
            releaseAdapter();
        }
    }

    public final void handleAdShown() {
        if (checkInit("onAdShown")) {
            onAdShown();
        }
    }

    public final void handleCustomEvent(int eventType) {
        if (checkInit("onCustomEvent")) {
            onCustomEvent(eventType);
        }
    }

    //=================================================================
    // Public API Methods
    //=================================================================
    public boolean doLoadAd(Activity activity, int timeout) {
        boolean res = false;
        if (checkInit("loadAd") && checkActivity(activity, "loadAd")) {
            // The adapter is created once and reused. Later loads call activate on it again.
            if (mAdapter == null) {
                mAdapter = createAdapter(activity);
            }
            if (mAdapter != null) {
                XILog.v(mTag, "Loading Ad [" + mNetworkSettings.fullString() + "]");
                XILog.addText("Ad " + toEventString("AD_REQUEST"), false);
                mAdapter.activate();
                setAdLoaded(false);
                setAdLoading(true);

                // In this branch res stays false, even though success is reported.
                if (isAdapterAdLoaded()) {
                    // The adapter already holds a loaded ad, report it without a new request
                    handleAdLoaded(null);
                } else {
                    addTimeoutHandler(timeout);
                    // Banners report true even when loadAd fails, because failures arrive through
                    // events.
                    res = loadAd(activity, timeout) || isBanner();
                }
            }
        }
        return res;
    }

    public boolean doShowAd(Activity activity) {
        boolean res = false;
        if (checkInit("showAd") && checkActivity(activity, "showAd")) {
            if (mAdapter != null) {
                XILog.i(mTag, "Ad " + mNetworkSettings + " Show");
                XILog.addText("Ad " + toEventString("AD_SHOW"), false);
                if (isAdapterAdLoaded()) {
                    // The loaded flag is cleared before showing, so the ad counts as used whether
                    // or not showAd succeeds.
                    setAdLoaded(false);
                    res = showAd(activity);
                } else {
                    // Marking the network as loading lets handleAdLoadFailed pass its isAdLoading
                    // check. A show request for an ad that is not ready is therefore reported as a
                    // load failure, and the adapter is released.
                    setAdLoading(true);
                    handleAdLoadFailed();
                }
            } else {
                XILog.w(mTag, "showAd " + mNetworkSettings.networkTypeString() + " is not yet Loaded!");
            }
        }
        return res;
    }

    public void releaseAdapter() {
        if (mAdapter != null) {
            removeTimeoutHandler();
            // mAdapter is kept rather than set to null, so the next doLoadAd reuses this adapter.
            mAdapter.release();
        }
    }

    public int getId() {
        return mNetworkSettings.id;
    }

    //=================================================================
    // Static Methods
    //=================================================================
    public static void shutdown() {
        // After this, checkInit fails and no timeout can be started until init() runs again.
        sActiveFullscreenAdapter = null;
        sInitialized.set(false);
        sTimeoutHandler = null;
    }

    public static boolean doBackPressed() {
        // Returns false when no fullscreen ad is active. Otherwise the active adapter decides.
        return sActiveFullscreenAdapter != null && sActiveFullscreenAdapter.onBackPressed();
    }
}
