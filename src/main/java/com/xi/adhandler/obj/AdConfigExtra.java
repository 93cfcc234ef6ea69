/*
 * Reads the handler's extra configuration from JSON into public fields that start with defaults,
 * then applies test-mode side effects. The "optional" key holds JSON text that is parsed as a
 * second object. Parsing stops at the first missing or mistyped key: earlier fields keep the
 * parsed values and later ones keep their defaults.
 */
package com.xi.adhandler.obj;

import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XILog;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigExtra {
	public final static String TAG = "AdConfigExtra";
	public int toaster = 0;
	/**
	 * These defaults stay in place for every key after the point where parsing stopped.
	 */
	public int refreshRate = 30;
	public int adsFreeRate = 0;
	public int bannerTimeout = 20;
	public int bannerMaxFailures = 5;
	public int interTimeout = 30;
	public boolean rotation = false;
	public boolean testMode = false;
	public boolean enableSdkLog = false;
	public boolean sendAnalytics = false;
	public String optional = null;
	
  public AdConfigExtra(JSONObject jsonObj) {
	  XILog.d(TAG, "AdConfigExtra Json: " + jsonObj.toString());
	  // Keys are read in this order. For example, if "toaster" is missing, optional stays null and
	  // every timeout and log flag keeps its default.
	  try {
	    this.refreshRate = jsonObj.getInt("refresh_rate");
	    this.adsFreeRate = jsonObj.getInt("ads_free_rate");
	    this.testMode = jsonObj.getBoolean("test_mode");
	    this.rotation = jsonObj.getBoolean("rotation");
	    this.toaster = jsonObj.getInt("toaster");
	    this.optional = jsonObj.getString("optional");
	    // The value of "optional" is a JSON string, not a nested object, so it is parsed a second
	    // time here.
	    JSONObject jsonOpt = new JSONObject(this.optional);
	    this.bannerTimeout = jsonOpt.getInt("banner_timeout");
	    this.bannerMaxFailures = jsonOpt.getInt("banner_max_failures");
	    this.interTimeout = jsonOpt.getInt("inter_timeout");
	    this.enableSdkLog = jsonOpt.getBoolean("enable_sdk_log");
	    
	    this.sendAnalytics = jsonOpt.getBoolean("send_analytics");
	  } catch (JSONException jxe) {
	    XILog.w(TAG, "AdConfigExtra JSON Exception: " + jxe);
	  }
	  XILog.ii(TAG, "Test Mode is " + (this.testMode ? "ON" : "OFF"));
	  // This runs even when parsing failed, in which case test mode is set from the default false.
	  AdHandler.setTestMode(this.testMode);
	  // Logging is only switched on here, never off, and the networks are dumped once logging has
	  // just been enabled.
	  if(this.testMode && !XILog.enabled()) {
		  XILog.enableLog(true);
		  XILog.i(TAG, "Enabling Log because of Test Mode");
		  AdSdkRegistry.dumpNetworks();
	  }
	  
	  // SDK logging needs both test mode and enable_sdk_log.
	  if(this.testMode && this.enableSdkLog && !XILog.sdkLogEnabled()) {
		  XILog.enableSdkLog(true);
		  XILog.i(TAG, "Enabling Sdk Log because of Test Mode");
	  }
  }
  
  /**
   * sendAnalytics is not included in this text.
   */
  public String toString() {
	  return "\n refreshRate: " + this.refreshRate 
			  + "\n adsFreeRate: " + this.adsFreeRate 
			  + "\n testMode: " + this.testMode 
			  + "\n rotation: " + this.rotation 
			  + "\n toaster: " + this.toaster 
			  + "\n optional: " + this.optional 
			  + "\n bannerTimeout: " + this.bannerTimeout
			  + "\n bannerMaxFailures: " + this.bannerMaxFailures 
			  + "\n interTimeout: " + this.interTimeout
			  + "\n enableSdkLog: " + this.enableSdkLog
			  ;
	  
  }
}
