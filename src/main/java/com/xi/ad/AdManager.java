/*
 * Builds ad requests, fetches the response over HTTP and wraps any ad in an HTML page styled for
 * the WebView. LoadAdRunnable sets the colors, then getAd formats the request URL, fetches it,
 * fetches the refresh parameters at most once per process and classifies the response.
 * isResponseNull is static, so every instance and AdLayout see the outcome of the latest getAd.
 * getAd returns an empty string for no ad or any exception.
 */
package com.xi.ad;

import android.graphics.Color;
import android.util.Log;

import com.xi.ad.obj.AdParams;
import com.xi.ad.utils.AdLog;
import com.xi.ad.utils.AdUtils;
import com.xi.ad.utils.ParamsParser;
import com.xi.utils.XIAdUtils;

import java.io.IOException;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;

public class AdManager {
	private static final String class_tag = AdManager.class.getName(); 
	
	private String mUserID, mAppID;
	private String mVersion, mPlathormName;
	private int mWidth, mHeight;
	private String mStringColor, mBgColor;
	private String userAgent;
	private int mOrder;
	private boolean mTestMode;
	
	public String mDeviceID;
	/**
	 * Refresh delay in seconds, read by AdLayout. Stays -1 unless this instance fetched the
	 * parameters.
	 */
	public int mTimeCycle=-1;
	private String url;
	public static boolean isResponseNull = false;
	/**
	 * Static: once one instance gets the parameters, no instance fetches them again in this
	 * process.
	 */
	private static boolean paramsFetched = false;
	
	   public AdManager(String deviceId, String userId, String appId ,String plathormName, int width, int height, String version, int textColor, int order, boolean isTesting){
		      mUserID=userId;
		      mAppID=appId;
		      mPlathormName = plathormName;
		      mVersion=version;
		      // Requests always use a 320 by 50 slot, whatever width and height are passed.
		      mWidth=320;
		      mHeight=50;
		      mStringColor = colorToString(textColor);
		      mDeviceID=deviceId;
		      mOrder = order;
		      mTestMode = isTesting;
		   }

	public void setUserAgent(String ua) {
		userAgent = ua;
	}

	public void setFontColor(int textColor) {
		mStringColor = colorToString(textColor);
	}

	public void setBGColor(int bgColor) {
		// A value of -1 writes the word null into the CSS; any other color becomes #rrggbb without
		// alpha.
		if (bgColor == -1){ 
			mBgColor = "null";
		} else {
			mBgColor = "#" + colorToString(bgColor);
		}
	}

	public String getUrl(){
		return url;
	}

	// Send request on server and get XIMADAd object or empty string
	
	public String getAd(int age, String gender, String latitude, String longtitude) 
	{
		// constructing URL address
		url = String.format(AdUtils.adURL, mWidth, mHeight, mPlathormName, mOrder, mUserID, mAppID, mVersion, mDeviceID, age, gender, latitude, longtitude, AdUtils.getLibVersion(), mTestMode);
		
		// An empty user agent is only logged; the request still goes out.
		if (userAgent==null || userAgent.length()==0) {
			Log.e(class_tag, "Critical error 'Empty user agent in request server AD'");
		}
		   
	    HtmlCleaner cleaner = new HtmlCleaner();
	    CleanerProperties props = cleaner.getProperties();
	    props.setAllowHtmlInsideAttributes(true);
	    props.setAllowMultiWordAttributes(true);
	    props.setRecognizeUnicodeChars(true);
	    AdLog.d(class_tag, "Compiled url " + url);
	    
	    try {
			String responseString = XIAdUtils.fetchHttpUrl(url, userAgent, true);
			// A fetch that yields null params leaves paramsFetched false, so the next getAd tries
			// again.
			if (! paramsFetched) {
				String paramURL = String.format(AdUtils.paramsURL, mPlathormName, mAppID, mVersion, AdUtils.getLibVersion());
				ParamsParser parser = new ParamsParser(paramURL, userAgent);
				AdParams params = parser.fetchParams();
				if (parser!= null && params != null) {
					paramsFetched = true;
					mTimeCycle = params.getRefreshRate();
				}
			}
			boolean script = isScriptAd(responseString);
			boolean banner = isBannerAd(responseString);
			// Set before wrapping; each exception below sets it true.
			isResponseNull = isNoAd(responseString);
			responseString = parseResponse(responseString, banner, script);
			return responseString;
		} catch (IOException e) {
			AdLog.e(class_tag, "Caught IOException in getCustom()", e);
			isResponseNull = true;
		} catch (IllegalStateException e) {
			AdLog.e(class_tag, "Caught IllegalStateException in getAd()", e);
			isResponseNull = true;
		}catch (Exception e) {
			e.printStackTrace();
			AdLog.e(class_tag, "CaughtException in getAd() see stack trace");
			isResponseNull = true;
		}
		return "";
	}
	
	/** Prepare Ad for view */
	private String parseResponse(String responseString, boolean banner, boolean script)
	{
		// No ad yields an empty string; otherwise the response follows a head whose style depends
		// on its type. Markup containing img gets the banner style even if it also contains
		// script, and link ads get the text color on their links.
		boolean noAd = isNoAd(responseString);
		String result = noAd ? "" : responseString;
		if (!noAd) {
			StringBuilder html = new StringBuilder();
		    html.append("<html><head>");
		    if (banner) {
		    	html.append("<style type=\"text/css\">body {-webkit-tap-highlight-color: rgba(0, 0, 0, 0); margin:0px;padding:0px; text-align: center; vertical-align:middle; background-color:").append(mBgColor).append(";} p{margin:0px;padding:0px; width:100%; text-align:center; }</style></head>");
		    }
		    else if (script) {
		    	html.append("<style>* {margin:0;padding:0;}</style></head>");
		    }
		    else {
			   	html.append("<style type=\"text/css\">body {-webkit-tap-highlight-color: rgba(0, 0, 0, 0); margin:0px;padding:0px; text-align: center; background-color:").append(mBgColor).append("} p{margin:0px;padding:0px; width:100%; text-align:center;} a:link{color:#").append(mStringColor).append("; padding-top:15px; display:block} a:visited{color:#").append(mStringColor).append("; padding-top:15px; display:block}</style></head>");
		    }
		    html.append(responseString);
		    html.append("</html>");
		    result = html.toString();
		}
		return result;
	}
	
	private boolean isBannerAd(String response) {
		return (response != null) && response.contains("img");
	}

	private boolean isScriptAd(String response) {
		return (response != null) && response.contains("script");
	}
	
	protected boolean isNoAd(String response) {
		// An ad must contain href or script, so a bare image with neither counts as no ad.
		return ((response == null) || (response.equals(""))
				|| ((!response.contains("href")) && (!response.contains("script"))));
	}
	
	/**
	 * Builds rrggbb with each channel padded to two hex digits and alpha dropped: red 255, green 8
	 * and blue 0 give ff0800.
	 */
	private String colorToString(int color) {
		String stringColor = "";
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));
		if (red.length() == 1) {
			stringColor = stringColor.concat("0");
		}
		stringColor = stringColor.concat(red);

		if (green.length() == 1) {
			stringColor = stringColor.concat("0");
		}
		stringColor = stringColor.concat(green);

		if (blue.length() == 1) {
			stringColor = stringColor.concat("0");
		}
		stringColor = stringColor.concat(blue);

		return stringColor;
	}

}
