/*
 * Sends stats hits for ad requests, impressions and clicks without waiting for the result. The
 * public methods decide which events go out. getUrl fills a URL template from AdHandler's app and
 * device values plus the network settings, and sendEvent starts a new thread per event so the HTTP
 * call runs off the caller's thread. An impression can produce two calls, one to stats and one to
 * analytics when the config enables it. Failures are only logged.
 */
package com.xi.adhandler;

import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

/**
 * Class for AdNetwork Statistics Events
 */
final class AdStatistics {
    private final static String TAG = "AdStatistics";
    private final static String IMPRESSION = "impression";
    private final static String CLICK = "click";
    private final static String REQUEST = "request";

    /**
     * Placeholders are filled in order: event name, platform, app short name, app version, library
     * version, network name.
     */
    private final static String STATS_URL = "http://opt.stats.example/sdk/%s/?platform=%s&app=%s&version=%s&lib=%s&network=%s";
    /**
     * Adds the device id and the escaped network type string; the event name is not part of this
     * template.
     */
    private final static String ANALYTICS_URL = "https://analytics.stats.example/utmapi/?platform=%s&app=%s&version=%s&lib=%s&hid=%s&network=%s&Type=%s";

    private static String getUrl(AdNetworkSettings networkSettings, String eventName, boolean isAnalytics) {
        String url;
        String networkName = networkSettings.getName();

        if (isAnalytics) {
            url = String.format(ANALYTICS_URL,
                    AdHandler.getPlatform(),
                    AdHandler.getAppShortName(),
                    AdHandler.getAppVersion(),
                    AdHandler.getVersion(),
                    AdHandler.getDeviceId(),
                    networkName,
                    networkSettings.escNetworkTypeString);

        } else {
            // For other ids, a non-banner type gets the escaped type string appended, giving a
            // name of the form name + "_" + type; banners keep the bare name, and a null name is
            // left as is.
            if (networkSettings.id != AdNetwork.XIMAD_CODE) {
                if (networkName != null && networkSettings.networkType != AdAdapterWrapper.AD_NETWORK_BANNER) {
                    networkName += "_" + networkSettings.escNetworkTypeString;
                }
            } else { // Special network name format for network id 107
                // A null or empty ximadNetId falls back to the literal name "Error", so the hit is
                // still sent.
                if (networkSettings.ximadNetId != null && networkSettings.ximadNetId.length() != 0) {
                    networkName = networkSettings.ximadNetId;
                } else {
                    networkName = "Error";
                    XILog.d(TAG, "Error network in Ximad adapter: No Network Id");
                }
            }

            url = String.format(STATS_URL,
                    eventName,
                    AdHandler.getPlatform(),
                    AdHandler.getAppShortName(),
                    AdHandler.getAppVersion(),
                    AdHandler.getVersion(),
                    networkName);
        }

        return url;
    }

    public static void sendRequestEvent(AdNetworkSettings networkSettings) {
        // Networks with id XIMAD_CODE send no request event at all.
        if (networkSettings.id != AdNetwork.XIMAD_CODE) {
            sendEvent(networkSettings, REQUEST, false);
        }
        // Never Send REQUEST Event to Analytics
    }

    public static void sendImpressionEvent(AdNetworkSettings networkSettings) {
        // XIMAD_CODE networks skip the stats impression, but still get the analytics one when it
        // is enabled.
        if (networkSettings.id != AdNetwork.XIMAD_CODE) {
            sendEvent(networkSettings, IMPRESSION, false);
        }

        AdConfigExtra configExtra = AdHandler.getConfigExtra();
        // A null config, before one is loaded, means no analytics hit.
        if (configExtra != null && configExtra.sendAnalytics) {
            sendEvent(networkSettings, IMPRESSION, true);
        }
    }

    /**
     * Clicks go to stats for every network, including XIMAD_CODE, and never to analytics.
     */
    public static void sendClickEvent(AdNetworkSettings networkSettings) {
        sendEvent(networkSettings, CLICK, false);
    }

    /**
     * Null settings produce no event. Exceptions from building the URL or starting the thread are
     * caught and logged, so they never reach the ad flow.
     */
    private static void sendEvent(AdNetworkSettings networkSettings, String eventName, boolean isAnalytics) {
        try {
            if (networkSettings != null) {
                XILog.v(TAG, "Send " + (isAnalytics ? "Analytics " : "") + eventName.toUpperCase() + " Event for " + networkSettings);

                Thread t = new Thread(new HttpRequestThread(getUrl(networkSettings, eventName, isAnalytics)));
                t.start();
            }
        } catch (Exception e) {
            XILog.e(TAG, "sendEvent Exception " + e);
        }
    }

    private static class HttpRequestThread implements Runnable {
        private final String url;

        public HttpRequestThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Runs on its own thread; the response is not used, and any exception is logged and
            // dropped.
            try {
                AdHandlerUtils.fetchHttpUrl(url); // Just call url to collect stats
            } catch (Exception e) {
                XILog.w(TAG, "HttpRequestThread Exception " + e);
            }
        }
    }

}
