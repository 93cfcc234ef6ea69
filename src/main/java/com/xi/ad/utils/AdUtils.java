/*
 * Collects device and app details for ad requests: URL templates for the configuration and ad
 * endpoints, banner size scaled by screen density, the app's manifest version, the device's
 * android_id and this library's versions. All members are static. The URL templates are public and
 * not final, so any code can reassign them. In paramsURL the platform slot is %S, so String.format
 * upper-cases that argument. The methods that take an Activity read from its context, and all
 * except getAppVersion expect it to be non-null.
 */
package com.xi.ad.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Util class that provide all additional action for Ad process
 *
 */
public class AdUtils {

  /**
   * Default timeout
   */
  public static final int DEFAULT_TIMEOUT = 30;

  /**
   * BANNNER_320_50
   */
  private static final int DEFAULT_WIDTH = 320;

  /**
   * BANNNER_320_50
   */
  private static final int DEFAULT_HEIGHT = 50;

  /** 
   * URL for getting configuration params for Ad 
   */
  public static String paramsURL = 
	 "http://opt.adnetwork.example/sdk/?platform=%S&app=%s&version=%s&lib=%s";

  /** 
   * URL for getting ADs 
   */
  public static String adURL =
	"http://opt.adnetwork.example/internal/?" +
	"width=%d&height=%d&platform=%s&order=%s" + 
	"&userid=%s&app=%s&version=%s&hid=%s&age=%d&gender=%s&lat=%s&lon=%s" +
	"&lib=%s&test=%b";

  
  /**
   * current version of the Ad library
   */
  public static final String VERSION = "1.0.2";
  
  /**
   * 
   * @return VERSION to identify Ad library 
   */
  public static String getVersion() {	  
	  return VERSION;
  }
  
  /**
   * Method for receiving application version name , that sets
   * in application manifest 
   * @param myActivity
   * @return String - application version name
   */
  public static String getAppVersion(Activity myActivity) {
	  // A null activity yields the empty string rather than an exception; the same empty string is
	  // returned when the package lookup fails.
	  if (myActivity == null) {
		  return "";
	  }
	  
	  PackageInfo pInfo = null;
	  String version = "";
	  try { // this is just making sure nothing breaks
		  pInfo = myActivity
			  		  .getApplicationContext()
			  		  .getPackageManager()
			  		  .getPackageInfo(myActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pInfo != null) {
			// versionName is passed through as the manifest gives it, so the result can still be
			// null when the manifest sets no version name.
			version = pInfo.versionName;
		}
		return version;
  }
  
  
  /**
   * 
   * @param myActivity
   * @return width of Ad banner depends on device DPI
   */
  public static int getDefaultWidth(Activity myActivity) {
	  DisplayMetrics metrics = myActivity.getApplicationContext().getResources().getDisplayMetrics();

	  float density = metrics.density;
	
	  // Converts the 320-unit banner width to pixels. The cast truncates, so density 1.5 gives 480
	  // and density 1.33 gives 425 (from 425.6).
	  return (int) (DEFAULT_WIDTH * density);
  }
  
  /**
   * 
   * @param myActivity
   * @return height of Ad banner depends on device DPI
   */
  public static int getDefaultHeight(Activity myActivity) {
	  DisplayMetrics metrics = myActivity.getApplicationContext().getResources().getDisplayMetrics();

	  float density = metrics.density;
	
	  // Same scaling for the 50-unit height: density 1.5 gives 75 and density 2.0 gives 100.
	  return (int) (DEFAULT_HEIGHT * density);
  }
  
  /**
   * 
   * @param myActivity
   * @return android_id of current device
   */
  public static String getAndroidID(Activity myActivity) {
	  String android_id = Settings.Secure.getString(myActivity.getContentResolver(),
	                                      Settings.Secure.ANDROID_ID); 
	  // Falls back to the Settings.System value when the secure setting is null; the result can
	  // still be null if both are absent.
	  if (android_id == null) {
		  android_id = Settings.System.getString(myActivity.getContentResolver(),
				  Settings.System.ANDROID_ID);
	  }
	    
	  return android_id;
  }
  
  /**
   * version of Ad library
   * default value, may be replaced by the hosting SDK
   */
  private static String libVersion = "default";
  
  /**
   * 
   * @return version of current lib
   */
  public static String getLibVersion() {
	  return libVersion;
  }

  /**
   * Sets version of libs , using in current application
   * @param libVersion
   */
  public static void setLibVersion(String libVersion) {
	  // Replaces the one static value for every caller in the process, not for a single instance.
	  AdUtils.libVersion = libVersion;
  }
}
