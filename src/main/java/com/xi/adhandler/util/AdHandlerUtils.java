/*
 * Static helpers shared by the library: they build the config server URL, read the WebView user
 * agent and the app's versionName, check connectivity, copy RelativeLayout parameters, issue HTTP
 * GET requests and convert dp to pixels. None of them keeps state. Most of them log failures
 * through XILog and return null or false instead of throwing.
 */
package com.xi.adhandler.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.xi.adhandler.AdHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * This class is a collection of various utilities that are globally used throughout the library.
 */
public final class AdHandlerUtils {
	public static final String TAG = "AdHandlerUtils";

    /**
     * The four %s slots are filled in order by getConfigUrl: app short name, platform, app version
     * and library version.
     */
    public static final String URL = "http://opt.config.example/sdk/?app=%s&platform=%s&version=%s&lib=%s";

    public static final String URL_MARKET = "market://search?q=ExampleDev";
    public static final String URL_MARKET_AMAZON = "http://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=ExampleDev%20INC&node=2350149011";

    /**
     * Generate the default config server url string
     * 
     * @param appShortName your application short name
     * @param platform your platform, for example Android
     * @param appVersion your application version
     * @return the constructed config server url
     */
    public static String getConfigUrl(String appShortName, String platform, String appVersion) {
    	// String.format inserts the values exactly as given, without URL encoding.
    	return String.format(URL, appShortName, platform,
                appVersion, AdHandler.getVersion());
    }
    
    /**
     * Creates a throwaway WebView only to read its default user agent string, then destroys it;
     * any exception is logged and null is returned.
     */
    public static String getUserAgent(Activity activity) {
    	String result = null;
		try{
			WebView wv = new WebView(activity);
			WebSettings ws = wv.getSettings();
			result = ws.getUserAgentString();
			wv.destroy();
		} catch (Exception ex) {
			XILog.e(TAG, "Cannot get/set user agent: " + ex);
		}
		return result;
    }
    
    public static String getAppVersion(Activity activity) {
    	String rv = null;
    	try {
    		// Returns the versionName of the calling app's own package, or null if the lookup
    		// throws or the field is unset.
    		PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
    		if (pInfo != null) {
    			rv = pInfo.versionName;
    		}
    		
    	} catch (Exception ex) {
    		XILog.w(TAG, "getAppVersion Exception: " + ex);
    	}
    	
    	return rv;
    }
    
    /**
     * Returns false when the activity is null, the connectivity service is unavailable or there is
     * no active network; a network that is still connecting counts as online.
     */
    public static boolean isOnline(Activity activity) {
        boolean rv = false;

        if (activity != null) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    rv = ni.isConnectedOrConnecting();
                }
            }
        }

        return rv;
    }

    /**
     * Copies a relative layout parameters object favoring RelativeLayout.addRule(key, value)
     *
     * @param params  incoming parameters
     * @return        copied parameters
     */
    public static RelativeLayout.LayoutParams copyLayoutParams(RelativeLayout.LayoutParams params) {
    	// The MarginLayoutParams constructor copies width, height and margins but not the
    	// RelativeLayout rules, so the loop below adds the rules again.
    	final RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);

        final int[] rules = params.getRules();

        // Rules are indexed by verb, and 0 means unset and is skipped. For example,
        // rules[ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE (-1) becomes
        // addRule(ALIGN_PARENT_BOTTOM, -1), and a BELOW rule keeps the anchor view id as its
        // value.
        for (int i = 0; i < rules.length; i++) {
             if (rules[i] != 0) {
                rv.addRule(i, rules[i]);
            }
        }

        return rv;
    }

    /**
     * Do a HTTP GET and or read the response from a URL
     *
     * @param urlStr       the url to fetch
     * @param userAgent    the user-agent to use
     * @param readResponse read the response from the read
     * @return             the response text or null if failed
     */
    public static String fetchHttpUrl(String urlStr, String userAgent, boolean readResponse) {
        String rv = null;
        BufferedReader in = null;
        HttpURLConnection conn = null;
        boolean isSecure = urlStr.startsWith("https");
        try {
            XILog.d(TAG, "Fetching HTTP" + (isSecure ? "S" : "") + " URL: " + urlStr);

            URL url = new URL(urlStr);
            if (isSecure) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            // Only the read timeout is set, at 10 seconds per read.
            conn.setReadTimeout(10000);
            if (userAgent != null) {
                XILog.d(TAG, "Using User-Agent: " + userAgent);
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.getResponseCode(); // sends the GET; connect() alone only opens the connection

            if (readResponse) {
                StringBuilder sb = new StringBuilder();
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Every line, the last included, gets a trailing newline, so a body of
                    // "a\r\nb" comes back as "a\nb\n", and an empty body yields an empty string.
                    sb.append(line).append("\n");
                }
                rv = sb.toString();
            }
        } catch (Exception e) {
            XILog.w(TAG, "AdHandlerUtils.fetchHttpUrl Exception: " + e);
        } finally {
            // Runs on success and on failure alike, closing the reader and releasing the
            // connection.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    XILog.w(TAG, "AdHandlerUtils.fetchHttpUrl Exception: " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return rv;
    }

    /**
     * fetchHttpUrl Wrapper
     *
     * @param urlStr  the url to fetch
     * @return        the response text or null if failed
     */
    public static String fetchHttpUrl(String urlStr) {
        // Sends the GET without reading the body, so this overload always returns null, even when
        // the request succeeds.
        return fetchHttpUrl(urlStr, null, false);
    }

    /**
     * Convert from density-independent pixels to display pixel units
     *
     * @param dipUnit  value to convert
     * @return         value in display units
     */
    public static int toPixelUnits(Activity activity, int dipUnit) {
        // density is the dp-to-pixel scale; for example, 50 dp at density 2.625 gives 131.25,
        // which rounds to 131.
        float scale = activity.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * scale);
    }
}
