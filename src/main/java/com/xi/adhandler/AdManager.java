/*
 * Downloads the ad configuration on a background scheduler, parses it into per-type network lists,
 * and forwards ad requests from the rest of the library to those lists. The constructor starts a
 * ConfigLoaderRunnable at once and then hourly; each run fetches the JSON from the server or falls
 * back to the cached copy, rebuilds the extra settings and the banner, interstitial, rewarded and
 * custom lists, and on success raises the loaded flag, sends CONFIG_LOADED and notifies the
 * listener. A failed run reschedules itself after 20 seconds. The request methods share the
 * instance lock with parsing and expect a successful parse first, since they call the lists
 * directly; shutdown stops the scheduler and releases the adapters.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

//###########################################################
//AdManager:
// - Get json
// - Parse it by creating Arrays of banner/inter Networks
// - Pass to the banner/inter networks Arrays appropriate json
//   with needed parameters
//###########################################################
final class AdManager {
    private static final String TAG = "AdManager" ;

    /**
     * Fixed-rate period: if a run takes longer, the next one starts late rather than overlapping
     * the same task.
     */
    private static final long CONFIG_UPDATE_INTERVAL = 60 * 60 ; // 1 hour

    /**
     * Replaced on each parse that reaches the extra object, and handed to every network list built
     * after it.
     */
    private AdConfigExtra mAdConfigExtra = null ;

    private AdNetworkList mBannerNetworkList = null ;
    private AdNetworkList mInterNetworkList = null ;
    private AdNetworkList mRewardedNetworkList = null ;
    private AdNetworkList mCustomNetworkList = null ;

    private ScheduledExecutorService mConfigLoaderScheduler = null ;
    /**
     * Cleared at the start of each run and set again only after the lists exist, so it reads false
     * while a reload is in progress.
     */
    private AtomicBoolean  mIsConfigLoaded = new AtomicBoolean(false) ;

    /**
     * Set by the constructor and called from a loader pool thread, not the thread that built the
     * manager.
     */
    private ConfigLoaderListener mLoaderListener = null ;

    //###########################################################
    //###########################################################
    //###########################################################
    public interface ConfigLoaderListener {
        void onConfigLoaded() ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public boolean isConfigLoaded() {
        return mIsConfigLoaded.get() ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private void setConfigLoaded( boolean loaded ) {
        mIsConfigLoaded.set( loaded ) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public final AdConfigExtra getExtra() {
        // Null until a parse first reads the extra object.
        return mAdConfigExtra ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public AdManager(Activity activity, ConfigLoaderListener loaderListener) {
        // Two threads let the hourly run and a 20 second retry run at the same time, which is why
        // the listener check is locked and parsing is synchronized.
        this.mConfigLoaderScheduler = Executors.newScheduledThreadPool( 2 ) ; // will have at most 2 threads

        this.mLoaderListener = loaderListener ;

        setConfigLoaded( false ) ;
        XILog.i(TAG, "Schedule Config Update every [" + CONFIG_UPDATE_INTERVAL + "] sec");

        // An initial delay of zero starts the first fetch at once on a pool thread; the runnable
        // holds only weak references to the activity and manager.
        this.mConfigLoaderScheduler.scheduleAtFixedRate(
            new ConfigLoaderRunnable(activity, this), 0, CONFIG_UPDATE_INTERVAL, TimeUnit.SECONDS );
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private static class ConfigLoaderRunnable implements Runnable {
        private WeakReference<Activity> activityRef ;
        private WeakReference<AdManager> adManagerRef ;

        public ConfigLoaderRunnable(Activity activity, AdManager adManager) {
            this.activityRef = new WeakReference<Activity>( activity ) ;
            this.adManagerRef = new WeakReference<AdManager>( adManager ) ;
        }

        @Override
        public void run() {
            XILog.i(TAG, "ConfigLoaderRunnable THREADING START");

            AdManager adManager = this.adManagerRef.get() ;
            // Returning ends only this run; the periodic task stays scheduled and tries again at
            // the next period.
            if ( adManager == null ) {
                XILog.w(TAG, "AdManager Ref Expired") ;
                return ; // bail out
            }

            Activity activity = this.activityRef.get() ;
            if ( activity == null ) {
                XILog.w(TAG, "Activity Ref Expired") ;
                return ; // bail out
            }

            // Cleared before fetching so isConfigLoaded reads false while the lists are rebuilt.
            adManager.setConfigLoaded( false ) ; // reset flag
            // Blocking network and parse work, done on this pool thread.
            adManager.fetchServerConfig(activity) ;

            // The custom list is built last, so it is non-null after any earlier successful parse.
            // A later failed fetch with no cache therefore still takes the loaded branch with the
            // earlier lists.
            if ( adManager.mCustomNetworkList == null ) { // if Config could not be load - reschedule
                XILog.ww(TAG, "Failed to Load Server Config");
                XILog.w(TAG, "Failed to Load Server Config - reschedule in 20 sec") ;
                ScheduledExecutorService scheduler = adManager.mConfigLoaderScheduler ; // null after shutdown
                if ( scheduler != null ) {
                    // The retry is a separate one-shot task, so the hourly cycle keeps running
                    // too; a failing retry schedules another, and retries chain until one succeeds
                    // or shutdown nulls the scheduler.
                    scheduler.schedule( this, 20, TimeUnit.SECONDS ); // retry to load in 20 sec
                }
            } else {
                XILog.ii(TAG, "Server Config Loaded");
                adManager.setConfigLoaded( true ) ; // set flag indicating that config is loaded

                // Sent on this pool thread before the listener is called.
                AdHandler.sendAppEvent( AdEvent.CONFIG_LOADED, null ) ;

                // The listener fires at most once. It is kept while no banner networks exist, so a
                // later config can still trigger the first banner.
                // Locked, since the hourly run and a retry may finish together on the two threads.
                synchronized ( adManager ) {
                    if ( adManager.mLoaderListener != null ) {
                        // The banner list is non-null here, since every parse builds it before the
                        // custom list.
                        if ( !adManager.mBannerNetworkList.isEmpty() ) {
                            adManager.mLoaderListener.onConfigLoaded();
                            adManager.mLoaderListener = null ; // reset listener
                        } else {
                            XILog.w(TAG, "No Banner Networks - Banner will be loaded on next Config Update") ;
                        }
                    }
                }
            }

            XILog.i(TAG, "ConfigLoaderRunnable THREADING END");
        }
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private void parseBannerNetworksJson(JSONArray networksArray, Activity activity) {
        XILog.v(TAG, "Parsing Banner Networks");
        XILog.v(TAG, "Banner Networks Json: " + networksArray) ;
        // Each list gets the current extra settings, so parseExtraJson must run before any of the
        // network parsers.
        this.mBannerNetworkList = new AdNetworkList(
                networksArray, activity, AdAdapterWrapper.AD_NETWORK_BANNER, this.mAdConfigExtra);
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private void parseInterstitialNetworksJson(JSONArray inetworksArray, Activity activity) {
        XILog.v(TAG, "Parsing Inter Networks");
        XILog.v(TAG, "Inter Networks Json: " + inetworksArray) ;
        // The same inetworks array is passed three times, with a different type constant for the
        // interstitial, rewarded and custom lists.
        this.mInterNetworkList = new AdNetworkList(
                inetworksArray, activity, AdAdapterWrapper.AD_NETWORK_INTER, this.mAdConfigExtra);

        XILog.v(TAG, "Parsing Rewarded Video Networks");
        this.mRewardedNetworkList = new AdNetworkList(
                inetworksArray, activity, AdAdapterWrapper.AD_NETWORK_REWARDED, this.mAdConfigExtra);

        XILog.v(TAG, "Parsing Custom Video Networks");
        // Built last, which ConfigLoaderRunnable uses as its success test.
        this.mCustomNetworkList = new AdNetworkList(
                inetworksArray, activity, AdAdapterWrapper.AD_NETWORK_CUSTOM, this.mAdConfigExtra);
    }
    
    //###########################################################
    //###########################################################
    //###########################################################
    private void parseExtraJson(JSONObject json) {
        this.mAdConfigExtra = new AdConfigExtra(json);
        XILog.d(TAG, "Extra: " + this.mAdConfigExtra);
    }
    
    //###########################################################
    //###########################################################
    //###########################################################
    private synchronized boolean parseConfigurationString(String configString, Activity activity) {
        XILog.d(TAG, "parseConfigurationString") ;
        // A null string, as when neither the server nor the cache had a config, returns false
        // without touching the lists.
        if ( configString != null ) {
            try {
                // Fields are replaced one by one, so an exception part-way, such as a missing
                // inetworks key, leaves a new extra and banner list beside the older interstitial
                // lists and returns false.
                JSONObject json = new JSONObject(configString);
                JSONObject extraJson = json.getJSONObject("extra");
                parseExtraJson(extraJson);
                AdHandler.printNetworkFilters();
                
                JSONArray networkJsonArray = json.getJSONArray("networks");
                parseBannerNetworksJson(networkJsonArray, activity);

                networkJsonArray = json.getJSONArray("inetworks");
                parseInterstitialNetworksJson(networkJsonArray, activity);
                return true ;
            } catch (Exception e) {
                XILog.e(TAG, "parseConfigurationString Unexpected Exception", e) ;
            }
        }
        return false ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private void saveConfig(String configString, SharedPreferences settings) {
        // Stores the raw JSON under xim_config and the save time in milliseconds under
        // xim_timestamp, in the preferences file named after the app.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("xim_config", configString);
        editor.putLong("xim_timestamp", System.currentTimeMillis());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply() ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public void fetchServerConfig(Activity activity) {
        XILog.v(TAG, "getServerConfig: " + this) ;

        String appShortName = AdHandler.getAppShortName();
        String platform = AdHandler.getPlatform();
        String appVersion = AdHandler.getAppVersion() ;

        //Preparation: get needed real data
        SharedPreferences settings = activity.getSharedPreferences(appShortName, Context.MODE_PRIVATE);
        // Built from the app short name, platform and app version returned by AdHandler.
        String configUrl = AdHandlerUtils.getConfigUrl(appShortName, platform, appVersion);

        String userAgent = AdHandler.getUserAgent() ;

        String jsonString = null;
        XILog.i(TAG, "Server URL : " + configUrl, true) ;
        try {
            // Any exception is only logged; a thrown exception and a null result both lead to the
            // cache.
            jsonString = AdHandlerUtils.fetchHttpUrl(configUrl, userAgent, true);
        } catch (Exception e) {
            XILog.w(TAG, "Exception occurred while fetching config: " + e);
        }

        // Remembers the source so only fresh server JSON is written back to the cache.
        boolean fromServer = jsonString != null;
        if (fromServer) {
            XILog.i(TAG, "Json from server", true) ;
        } else {
            XILog.w(TAG, "Server Config is not available - reading from cache") ;
            XILog.i(TAG, "Json from history", true) ;
            // Null when nothing was ever cached, for example on a first launch without network;
            // parsing then returns false and the runnable may retry.
            jsonString = settings.getString("xim_config", null);
        }

        XILog.i(TAG, "Json:\n" + jsonString) ;
        // Saved only once it parses, so a response that fails to parse never replaces the cache.
        if (parseConfigurationString(jsonString, activity) && fromServer) {
            saveConfig(jsonString, settings);
        }
        XILog.i(TAG, "initCompleted");
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean loadBannerAd(Activity activity) {
        // Shares the instance lock with parseConfigurationString and shutdown, so a request never
        // sees lists mid-rebuild; it needs a successful parse, as the list is null before one and
        // after a full shutdown.
        return mBannerNetworkList.loadAd(activity) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean loadInterstitialAd(Activity activity) {
        // Same lock and precondition as loadBannerAd; the interstitial, rewarded and custom
        // methods below all delegate to their list the same way.
        return mInterNetworkList.loadAd(activity) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean showInterstitialAd(Activity activity) {
        return mInterNetworkList.showAd(activity) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean isInterstitialAdLoaded() {
        return mInterNetworkList.isAdLoaded();
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean loadRewardedVideoAd(Activity activity) {
        return mRewardedNetworkList.loadAd(activity) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean showRewardedVideoAd(Activity activity) {
        return mRewardedNetworkList.showAd(activity) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean isRewardedVideoAdLoaded() {
        return mRewardedNetworkList.isAdLoaded() ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized void loadCustomAd(Activity activity, int networkId) {
        // Custom ads are addressed by a network id passed through to the custom list, unlike the
        // other types.
        mCustomNetworkList.loadCustomAd(activity, networkId);
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized void showCustomAd(Activity activity, int networkId) {
        mCustomNetworkList.showCustomAd(activity, networkId);
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized boolean isCustomAdLoaded(int networkId) {
        return mCustomNetworkList.isCustomAdLoaded(networkId) ;
    }

    //###########################################################
    //###########################################################
    //###########################################################
    private void releaseAdapters( boolean bannerOnly ) {
        // With bannerOnly the banner adapters are released but the list is kept; a full shutdown
        // also drops every list, so later request calls need a new parse.
        if ( this.mBannerNetworkList != null ) {
            this.mBannerNetworkList.releaseAdapter() ;
            if ( !bannerOnly ) {
                this.mBannerNetworkList = null ;
            }
        }

        if ( !bannerOnly ) {
            if ( this.mInterNetworkList != null ) {
                this.mInterNetworkList.releaseAdapter();
                this.mInterNetworkList = null;
            }

            if ( this.mRewardedNetworkList != null ) {
                this.mRewardedNetworkList.releaseAdapter();
                this.mRewardedNetworkList = null;
            }

            if ( this.mCustomNetworkList != null ) {
                this.mCustomNetworkList.releaseAdapter();
                this.mCustomNetworkList = null;
            }
        }
    }

    //###########################################################
    //###########################################################
    //###########################################################
    public synchronized void shutdown( boolean bannerOnly ) {
        if ( !bannerOnly ) {
            // shutdownNow cancels the periodic and queued runs and interrupts running ones; the
            // field is nulled so a run still in progress skips its reschedule.
            mConfigLoaderScheduler.shutdownNow() ;
            mConfigLoaderScheduler = null ;
            setConfigLoaded( false ) ;
        }

        // Runs under the same lock as the request methods, so no request uses a list while its
        // adapters are released.
        releaseAdapters( bannerOnly ) ;
    }
}
