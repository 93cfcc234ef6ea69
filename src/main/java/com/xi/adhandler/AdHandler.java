/*
 * Static entry point to an ad library, where every member is static and works on shared module
 * state. init() stores the app's identity, caches the user agent and app version, starts a
 * background device-id lookup, can attach a banner layout to a container, and creates the
 * AdManager, whose config-loaded callback wakes AdLayout. The public ad calls check that init has
 * run and the network config is loaded before they delegate to that AdManager, and any exception
 * becomes a logged false or no-op. Lifecycle hooks forward to AdAdapterWrapper, and onDestroy then
 * shuts down either the banner or the whole module, so init can run again.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdHandler {
    public static final String TAG = "AdHandler";
    public static final String VERSION = "1.6.2";
    // Rotation angles for banners.
    public static final int ROTATE_CW  = 90;
    public static final int ROTATE_CCW = 270;
    // Special constants for loading or showing Cross-Promotion apps banner or Offer wall.
    public static final int CUSTOM_AD_MORE_APPS   = 217;
    public static final int CUSTOM_AD_OFFER_WALL  = 504;
    // Recommended banner dimensions for Phone (320x50 dp) and Tablet (728x90 dp) devices.
    public static final int PHONE_WIDTH  = 320;
    public static final int PHONE_HEIGHT = 50;
    public static final int TABLET_WIDTH = 728;
    public static final int TABLET_HEIGHT= 90;
    // Static members to keep state and references to objects.
    private static String  sAppVersion        = null;
    private static String  sAppShortName      = null;
    private static String  sAppPlatformName   = "android";
    private static String  sUserAgent         = null;
    private static String  sDeviceId          = null;
    private static String  sSupersonicUserId= null;
    /**
     * Gates init, shutdown and every ad call. It is set true only as init's last step, after the
     * AdManager exists, so an init that throws leaves it false and a later init retries from
     * scratch.
     */
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);
    private static AtomicBoolean sIsTestMode  = new AtomicBoolean(false);
    /**
     * Zero means not yet computed; getBannerWidth/getBannerHeight fill these lazily in dp.
     * Shutdown never clears them, so the phone-or-tablet choice is made once per process.
     */
    private static int     sBannerWidth       = 0;
    private static int     sBannerHeight      = 0;
    /**
     * Replaced by initBannerAd unless the caller supplied params through setBannerLayoutParams and
     * no vertical rotation applies.
     */
    private static LayoutParams sBannerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Set by setBannerLayoutParams and never reset, so a caller's params stay in force across
     * shutdowns until a rotated banner overrides them.
     */
    private static boolean sBannerLayoutParamsSet = false;
    /**
     * Lets initBannerAd attach a banner only once per container; shutdown clears it so a new
     * container can be attached.
     */
    private static boolean sAdContainerSet   = false;
    /**
     * A null filter enables every network; both filters are dropped on a full shutdown.
     */
    private static SparseBooleanArray sBannerNetworks = null;
    private static SparseBooleanArray sInterNetworks  = null;
    private static AdManager sAdManager      = null;
    private static int     sTextColor        = Color.BLUE;
    /**
     * Receives each ad event as a Message whose what is the event, arg1 the network id (0 if
     * unknown) and obj the network name.
     */
    private static Handler sAdListener       = null;


    public static String getVersion() {
        return VERSION;
    }

    public static void setTestMode(boolean b) {
        sIsTestMode.set(b);
    }

    public static boolean isTestMode() {
        return sIsTestMode.get();
    }

    private static void setInitialized(boolean initialized) {
        sInitialized.set(initialized);
    }

    public static boolean isInitialized() {
        return sInitialized.get();
    }

    public static LayoutParams getBannerLayoutParams() {
        // Hands out the result of copyLayoutParams rather than the stored field itself.
        return AdHandlerUtils.copyLayoutParams(sBannerLayoutParams);
    }

    public static void setBannerLayoutParams(LayoutParams params) {
        // The reference is stored as given. It only affects a banner if set before initBannerAd
        // attaches the container, and a rotated banner rebuilds the params anyway.
        sBannerLayoutParams = params;
        sBannerLayoutParamsSet = true;
    }

    public static void setSupersonicUserId(String userId) {
        XILog.v(TAG, "Setting Supersonic UserId to: " + userId);
        sSupersonicUserId= userId;
    }

    public static String getSupersonicUserId() {
        return sSupersonicUserId;
    }

    public static String getAppShortName() {
        return sAppShortName;
    }

    public static String getPlatform() {
        return sAppPlatformName;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    // Notify the listener about an ad event; network id and name are passed along when known.
    protected static void sendAppEvent(final int event, AdNetworkSettings ns) {
        // Logs the event even when no listener is registered.
        XILog.i(TAG, "onAdEvent " + (ns != null ? ns : "") + " " + AdEvent.getEventName(event));
        if (sAdListener != null) {
            // sendToTarget queues the message on the Handler's thread, so the listener runs later
            // rather than inside this call; arg2 is always 0.
            Message.obtain(sAdListener, event, (ns != null) ? ns.id : 0, 0, (ns != null) ? ns.getName() : null).sendToTarget();
        }
    }

    public static void setBannerNetworks(SparseBooleanArray networks) {
        XILog.e(TAG, "Setting Banner Networks Filter to: " + networks);
        sBannerNetworks = networks;
    }

    public static void setInterNetworks(SparseBooleanArray networks) {
        XILog.e(TAG, "Setting Inter Networks Filter to: " + networks);
        sInterNetworks = networks;
    }

    public static void printNetworkFilters() {
        XILog.w(TAG, "Banner Networks Filter: " + sBannerNetworks);
        XILog.w(TAG, "Inter Networks Filter: " + sInterNetworks);
    }

    public static boolean isAdNetworkEnabled(int id, boolean isInter) {
        // SparseBooleanArray.get returns false for absent keys, so a non-null filter enables only
        // ids mapped to true. For example, with a banner filter {3:true}, id 3 is enabled, id 5 is
        // not, and interstitials stay unfiltered while their filter is null.
        return isInter ? (sInterNetworks == null || sInterNetworks.get(id)) : (sBannerNetworks == null || sBannerNetworks.get(id));
    }

    // Return banner size for Phone or Tablet device.
    public static int getBannerWidth(Activity context) {
        // A tablet gets 728 and anything else 320. The result is in dp and is converted to pixels
        // in initBannerAd.
        if (sBannerWidth == 0) {
            sBannerWidth = XIDevice.isTablet(context) ? TABLET_WIDTH : PHONE_WIDTH;
        }
        return sBannerWidth;
    }
    public static int getBannerHeight(Activity context) {
        if (sBannerHeight == 0) {
            sBannerHeight = XIDevice.isTablet(context) ? TABLET_HEIGHT : PHONE_HEIGHT;
        }
        return sBannerHeight;
    }

    // Callers will receive ad events.
    public static synchronized void setAdListener(Handler adListener) {
        sAdListener = adListener;
    }

    // Initiate Banner Ad layout management. Banner View will be automatically added.
    public static synchronized void initBannerAd(Activity context, RelativeLayout adContainer, int rotate) {
        // The banner is set up only for a non-null container and only if none is attached since
        // the last shutdown. A repeat call logs a warning, and a null container with nothing
        // attached is silently ignored.
        if (adContainer != null && !sAdContainerSet) {
            XILog.i(TAG, "initBannerAd Setting Ad Container");
            AdLayout adLayout = new AdLayout(context);
            sAdContainerSet = true;
            adLayout.setAutoRefresh(true);

            // Extract layout alignment of the container; a container outside a RelativeLayout has none.
            ViewGroup.LayoutParams containerParams = adContainer.getLayoutParams();
            // getRules returns an array indexed by RelativeLayout verb constants, where nonzero
            // means the rule is set. A container whose params are not RelativeLayout params gets a
            // fresh, all-zero rule array instead.
            int[] alignment = ((containerParams instanceof RelativeLayout.LayoutParams) ? (RelativeLayout.LayoutParams) containerParams : new RelativeLayout.LayoutParams(0, 0)).getRules();
            boolean isVertical = false; // True if vertical orientation is selected.
            boolean isAlignRight = false;   // Selected if ALIGN_PARENT_RIGHT is set, false otherwise.

            // Rotation takes effect only when the container is pinned to its parent's left or
            // right edge; otherwise the banner stays horizontal and only a warning is logged.
            switch (rotate) {
                case ROTATE_CW:
                case ROTATE_CCW:
                    if (alignment[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 || alignment[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                        isVertical = true;
                        isAlignRight = alignment[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
                    } else {
                        XILog.w(TAG, "initBannerAd Wrong banner container alignment specified for rotation!");
                    }
                    break;
                case 0:
                    // No rotation specified.
                    break;
                default:
                    XILog.w(TAG, "initBannerAd Invalid angle [" + rotate + "] is specified for banner rotation!");
            }

            // If banner parameters were not set separately or rotation is applied, build them anew.
            if (!sBannerLayoutParamsSet || isVertical) {
                sBannerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LayoutParams cp = sBannerLayoutParams;
                if (!isVertical) {
                    // Copy rules from the container.
                    for (int i = 0; i < alignment.length; i++) {
                        if (alignment[i] != 0) {
                            cp.addRule(i);
                        }
                    }
                } else {
                    // Set alignment rules for rotated vertical location.
                    cp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    boolean isRotatedCCW = rotate == ROTATE_CCW;
                    // CW always goes to the bottom, CCW goes to the bottom only when
                    // right-aligned, and CCW left-aligned goes to the top. For example, rotate=270
                    // with ALIGN_PARENT_LEFT picks ALIGN_PARENT_TOP.
                    cp.addRule((isAlignRight && isRotatedCCW || !isRotatedCCW) ?
                            RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
                }
            }

            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Converts dp to pixels with the screen density, truncating on the int cast. For
            // example, a phone at density 2.0 gives 640 x 100 px.
            int bannerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerWidth(context), metrics);
            int bannerHeight= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerHeight(context), metrics);
            XILog.v(TAG, "initBannerAd Banner Dimensions: " + bannerWidth + " x " + bannerHeight);
            // Layout parameters for the Ad Layout itself.
            LayoutParams adParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            // Set the ad view up.
            adContainer.addView(adLayout, adParams);

            if (isVertical) {
                // Set rotation on the container itself.
                XILog.i(TAG, "initBannerAd Applying Rotation: " + rotate);
                // The whole container turns around its pivot, so the banner inside turns with it.
                adContainer.setRotation(rotate);
                // Shift vertically centered banner to left/right according to rotation.
                adContainer.setTranslationX((isAlignRight) ? ((bannerWidth - bannerHeight) / 2) : -((bannerWidth - bannerHeight) / 2));
            }
        } else {
            if (sAdContainerSet) {
                XILog.w(TAG, "initBannerAd Ad Container is already Set!");
            }
        }
    }

    /**
     * Convenience form with no rotation.
     */
    public static void initBannerAd(Activity context, RelativeLayout adContainer) {
        initBannerAd(context, adContainer, 0);
    }

    // User-Agent is cached once on initialization.
    public static String getUserAgent() {
        return sUserAgent;
    }

    // Retrieve Google advertising id, falling back to the device id, and cache it.
    private static void getDeviceId(final Activity context) {
        // Runs asynchronously; getDeviceId() returns null until a callback stores an id. If the
        // Google id fails, the device id is tried, and if that fails too the field stays null
        // until a later init retries.
        XIDevice.getGoogleAID(context, new XIDevice.AIDGetter() {
            @Override
            public void onGetAID(String aid) {
                sDeviceId = aid;
            }
            @Override
            public void onGetAIDFailed(Exception e) {
                XIDevice.getDeviceAID(context, new XIDevice.AIDGetter() {
                    @Override
                    public void onGetAID(String aid) {
                        sDeviceId = aid;
                    }
                    @Override
                    public void onGetAIDFailed(Exception e) {
                    }
                });
            }
        });
    }

    protected static String getDeviceId() {
        return sDeviceId;
    }

    /**
     * Initiate AdHandler system.
     * @param context - Activity that calls Ad module.
     * @param sn - "Short Name" for the application that calls Ad module.
     * @param adContainer - Optional container that will host banner Ad View.
     * @param adListener - Optional call-back listener.
     * @param rotate - Optional rotation for the Banner View. See ROTATE_CW and ROTATE_CCW.
     * To be used together with adContainer.
     */
    public static synchronized void init(final Activity context, final String sn,
                                         final String platform, final RelativeLayout adContainer,
                                         final Handler adListener, int rotate) {
        try {
            // A second init only warns, so its arguments, including a new container or listener,
            // are ignored until a full shutdown.
            if (!isInitialized()) {
                sAppShortName = sn;
                sAppPlatformName = platform;
                // Device id, user agent and app version survive shutdown and are reused on
                // re-init, whereas short name and platform are overwritten on every init.
                if (sDeviceId == null) {
                    getDeviceId(context); // Retrieve asynchronously.
                }
                if (sUserAgent == null) {
                    sUserAgent = AdHandlerUtils.getUserAgent(context);
                    XILog.i(TAG, "User-Agent: " + sUserAgent);
                }
                if (sAppVersion == null) {
                    sAppVersion = AdHandlerUtils.getAppVersion(context);
                }

                // Make sure AdNetwork class is initialized.
                AdNetwork.init();
                XILog.ii(TAG, "Init Ad Module: ShortName [" + sAppShortName + "] Platform [" + sAppPlatformName + "] AppVersion [" + sAppVersion + "] LibVersion [" + getVersion() + "] isTablet [" + XIDevice.isTablet(context) + "]");

                // The banner layout is attached before the AdManager exists; banner loading waits
                // on checkConfigLoaded, which needs both init and a loaded config.
                if (adContainer != null) {
                    initBannerAd(context, adContainer, rotate);
                }
                setAdListener(adListener);

                // Start Ad Manager; the layout is notified once the network configuration is loaded.
                sAdManager = new AdManager(context, new AdManager.ConfigLoaderListener() {
                    @Override
                    public void onConfigLoaded() {
                        AdLayout.doConfigLoaded();
                    }
                });

                // Set last, so nothing counts as initialized if an earlier step throws. The catch
                // only logs, so the caller gets no signal that init failed.
                setInitialized(true);
            } else {
                XILog.w(TAG, "Ad Module is already Initialized!");
            }
        } catch (Exception e) {
            XILog.e(TAG, "init Exception: ", e);
        }
    }

    /**
     * Same as the full init with no rotation.
     */
    public static void init(Activity context, String sn, String platform, RelativeLayout adContainer, Handler adListener) {
        init(context, sn, platform, adContainer, adListener, 0);
    }

    /**
     * No banner container; banners can be attached later with initBannerAd.
     */
    public static void init(Activity context, String sn, String platform, Handler adListener) {
        init(context, sn, platform, null, adListener, 0);
    }

    /**
     * No container and no listener, so events are only logged.
     */
    public static void init(Activity context, String sn, String platform) {
        init(context, sn, platform, null, null, 0);
    }

    // Shutdown AdHandler system. If "isBanner" true, only shutdown current banner ad.
    // Otherwise shutdown AdHandler system and reset all data to be initialized again.
    private static synchronized void shutdown(boolean isBanner) {
        try {
            // Both modes shut down AdLayout and the AdManager. Only a full shutdown also shuts
            // down AdNetwork, clears the initialized flag and drops the manager, listener and
            // network filters.
            if (isInitialized()) {
                XILog.i(TAG, "Shutting Down " + ((isBanner) ? "Banner View" : "Ad Module"));
                // Cleared even for a banner-only shutdown so a new container can be attached with
                // initBannerAd.
                sAdContainerSet = false;

                // Shutdown layout manager.
                AdLayout.shutdown();

                // Shutdown Ad Manager.
                sAdManager.shutdown(isBanner);

                if (!isBanner) {
                    // For the whole AdHandler system.
                    AdNetwork.shutdown();

                    setInitialized(false);
                    // Cleanup the whole system.
                    sAdManager = null;
                    sAdListener = null;
                    sBannerNetworks = null;
                    sInterNetworks = null;
                }
            } else {
                XILog.w(TAG, "Shutdown: Module is Not Initialized");
            }
        } catch (Exception e) {
            XILog.e(TAG, "shutdown Exception: ", e);
        }
    }


    public static void setTextColor(int color) {
        sTextColor = color;
    }

    public static int getTextColor() {
        return sTextColor;
    }

    protected static boolean checkConfigLoaded(String method) {
        boolean result = false;

        // Initialization is checked first because sAdManager is null until init completes. The
        // method name is used only as a log prefix.
        if (!isInitialized()) {
            XILog.w(TAG, method + " AdHandler is not Initialized!");
        } else {
            if (!sAdManager.isConfigLoaded()) {
                XILog.w(TAG, method + " Network Config is not Loaded!");
            } else {
                result = true;
            }
        }
        return result;
    }

    //=============================================================
    //                      Ad Module API
    //=============================================================

    // Extract additional configuration attributes.
    protected static AdConfigExtra getConfigExtra() {
        // Returns null both before the config loads and when the manager throws.
        try {
            if (checkConfigLoaded("getConfigExtra")) {
                return sAdManager.getExtra();
            }
        } catch (Exception e) {
            XILog.e(TAG, "getConfigExtra Exception: ", e);
        }
        return null;
    }

    /**
     * A false result can mean not ready, a manager refusal or a caught exception; callers cannot
     * tell these apart.
     */
    protected static boolean loadBannerAd(Activity context) {
        try {
            if (checkConfigLoaded("loadBannerAd")) {
                return sAdManager.loadBannerAd(context);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadBannerAd Exception: ", e);
        }
        return false;
    }

    /**
     * The remaining ad calls follow the same pattern: a readiness check, then delegation to the
     * AdManager, with any exception turned into false.
     */
    public static synchronized boolean loadInterstitialAd(Activity context) {
        try {
            if (checkConfigLoaded("loadInterstitialAd")) {
                return sAdManager.loadInterstitialAd(context);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean showInterstitialAd(Activity context) {
        try {
            if (checkConfigLoaded("showInterstitialAd")) {
                return sAdManager.showInterstitialAd(context);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showInterstitialAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean isInterstitialAdLoaded() {
        try {
            if (checkConfigLoaded("isInterstitialAdLoaded")) {
                return sAdManager.isInterstitialAdLoaded();
            }
        } catch (Exception e) {
            XILog.e(TAG, "isInterstitialAdLoaded Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean loadRewardedVideoAd(Activity context) {
        try {
            if (checkConfigLoaded("loadRewardedVideoAd")) {
                return sAdManager.loadRewardedVideoAd(context);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadRewardedVideoAd Exception: ", e);
        }
        return false;
    }


    public static synchronized boolean showRewardedVideoAd(Activity context) {
        try {
            if (checkConfigLoaded("showRewardedVideoAd")) {
                return sAdManager.showRewardedVideoAd(context);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showRewardedVideoAd Exception: ", e);
        }
        return false;
    }

    public static synchronized boolean isRewardedVideoAdLoaded() {
        try {
            if (checkConfigLoaded("isRewardedVideoAdLoaded")) {
                return sAdManager.isRewardedVideoAdLoaded();
            }
        } catch (Exception e) {
            XILog.e(TAG, "isRewardedVideoAdLoaded Exception: ", e);
        }
        return false;
    }

    /**
     * Custom ads are identified by id, for example CUSTOM_AD_MORE_APPS or CUSTOM_AD_OFFER_WALL.
     * Load and show return nothing, so failure shows only in the log and through listener events.
     */
    public static synchronized void loadCustomAd(Activity context, int id) {
        try {
            if (checkConfigLoaded("loadCustomAd")) {
                sAdManager.loadCustomAd(context, id);
            }
        } catch (Exception e) {
            XILog.e(TAG, "loadCustomAd Exception: ", e);
        }
    }

    public static synchronized void showCustomAd(Activity context, int id) {
        try {
            if (checkConfigLoaded("showCustomAd")) {
                sAdManager.showCustomAd(context, id);
            }
        } catch (Exception e) {
            XILog.e(TAG, "showCustomAd Exception: ", e);
        }
    }

    public static synchronized boolean isCustomAdLoaded(int id) {
        try {
            if (checkConfigLoaded("isCustomAdLoaded")) {
                return sAdManager.isCustomAdLoaded(id);
            }
        } catch (Exception e) {
            XILog.e(TAG, "isCustomAdLoaded Exception: ", e);
        }
        return false;
    }

    //=============================================================
    //                Application Lifecycle
    //=============================================================

    // Make sure Ad networks are paused on pause event.
    public static synchronized void onPause(Activity context) {
        try {
            XILog.v(TAG, "onPause");
            // Exceptions are logged and not rethrown, so the activity's own onPause continues.
            AdAdapterWrapper.doPause(context);
        } catch (Exception e) {
            XILog.e(TAG, "onPause Exception: ", e);
        }
    }

    // Resume ad networks on resume event.
    public static synchronized void onResume(Activity context) {
        try {
            XILog.v(TAG, "onResume");
            AdAdapterWrapper.doResume(context);
        } catch (Exception e) {
            XILog.e(TAG, "onResume Exception: ", e);
        }
    }

    public static synchronized void onStart(Activity context) {
        try {
            XILog.v(TAG, "onStart");
            AdAdapterWrapper.doStart(context);
        } catch (Exception e) {
            XILog.e(TAG, "onStart Exception: ", e);
        }
    }

    /**
     * Adapters are destroyed first, then the module shuts down in the requested mode.
     */
    public static synchronized void onDestroy(Activity context, boolean isBanner) {
        try {
            XILog.v(TAG, "onDestroy");
            AdAdapterWrapper.doDestroy(context);
            // Cleanup Ad Handler system to prepare for re-initialization.
            shutdown(isBanner);
        } catch (Exception e) {
            XILog.e(TAG, "onDestroy Exception: ", e);
        }
    }

    public static void onDestroy(Activity context) {
        // A full shutdown, after which init must be called again before any ad call succeeds.
        onDestroy(context, false);
    }

    // To be used when only banner ad is destroyed.
    // Other parts of the Ad Handler are not changed.
    public static synchronized void destroyBannerAd(Activity context) {
        // Still forwards doDestroy to AdAdapterWrapper before the banner-only shutdown, which
        // keeps the module initialized.
        onDestroy(context, true);
    }

    public static synchronized void onStop(Activity context) {
        try {
            XILog.v(TAG, "onStop");
            AdAdapterWrapper.doStop(context);
        } catch (Exception e) {
            XILog.e(TAG, "onStop Exception: ", e);
        }
    }

    public static synchronized boolean onBackPressed() {
        try {
            XILog.v(TAG, "onBackPressed");
            // Returns doBackPressed's result unchanged, or false if it throws.
            return AdNetwork.doBackPressed();
        } catch (Exception e) {
            XILog.e(TAG, "onBackPressed Exception: ", e);
            return false;
        }
    }

    public static synchronized void onRequestPermissionsResult(int requestCode,
                                                               String permissions[], int[] grantResults) {
        try {
            XILog.v(TAG, "onRequestPermissionsResult");
            // Arguments are passed through unchanged to the adapter wrapper.
            AdAdapterWrapper.doRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            XILog.e(TAG, "onRequestPermissionsResult Exception: ", e);
        }
    }
}
