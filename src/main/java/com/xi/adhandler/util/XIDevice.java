/*
 * Device helpers: a cached tablet flag read from a bool resource, the screen size, and a
 * persistent device id. getDeviceId first reads an id saved under the app's files directory. When
 * none is saved, it tries the telephony device id, then the Wi-Fi MAC address, then a hashed
 * random number, and saves whichever it gets so later calls return the same value. getDeviceAID
 * and getGoogleAID run their lookups on a new thread and report through an AIDGetter on that
 * thread.
 */
package com.xi.adhandler.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Device helper class, including a callback for advertisement id fetching.
 */
public class XIDevice {
	private static final String TAG = "Device";
	
	/**
	 * Holds the cached answer; sIsTabletSet marks that the lookup has run, even when it found
	 * nothing.
	 */
	private static boolean sIsTablet = false;
	private static boolean sIsTabletSet = false;
	
	public static boolean isTablet(Activity activity) {
		if (!sIsTabletSet) {
	        Resources res = activity.getResources();
	        String pkgName = activity.getPackageName();
	        try {
		        // Looks for a bool resource named isTablet in the app's own package; a missing
		        // resource (id 0) or an exception leaves the default false, and the result stays
		        // cached for the life of the process.
		        int resId = res.getIdentifier("isTablet", "bool", pkgName);
		        
		        if (resId != 0) {
		        	sIsTablet = res.getBoolean(resId);
		        }
	        } catch (Exception ignore) {
	        }
	        
	        sIsTabletSet = true;
		}
        
        return sIsTablet;
    }
	
    public static Point getScreenSize(Activity activity) {
    	// use the real display size if possible.
        Point sz = new Point();
        // getRealSize exists only from API 17, so on API 13 to 16 the call throws
        // NoSuchMethodError and the catch falls back to DisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	try {
	            Display display = activity.getWindowManager().getDefaultDisplay();
	            display.getRealSize(sz);
        	} catch(NoSuchMethodError ignore) {
                sz.x = activity.getResources().getDisplayMetrics().widthPixels;
                sz.y = activity.getResources().getDisplayMetrics().heightPixels;
        	}
        } else {
            sz.x = activity.getResources().getDisplayMetrics().widthPixels;
            sz.y = activity.getResources().getDisplayMetrics().heightPixels;
        }
        return sz;
    }
	
	private static String loadDeviceId(Context context)
	{
		File filesDir = context.getFilesDir();
		// Same path as in saveDeviceId; the two must agree for a saved id to be found again.
		File dir = new File (filesDir.getAbsolutePath() + "/com.ximad/");
		dir.mkdirs(); 
		File file = new File(dir, "data");
		// A missing file has length 0 and opening it throws, so the result is an empty string,
		// which getDeviceId treats as no saved id.
		int length = (int) file.length();
		byte[] bytes = new byte[length];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				in.read(bytes);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			XILog.e(TAG, "File write failed: " + e.toString());
		}

		// Decoded with the platform charset, which matches getBytes() in saveDeviceId.
		return new String(bytes);
	}

	private static void saveDeviceId(Context context, String deviceId)
	{
		try {
			File filesDir = context.getFilesDir();
			File dir = new File (filesDir.getAbsolutePath() + "/com.ximad/");
			dir.mkdirs(); 
			File file = new File(dir, "data");
			// Replaces any earlier content of the file.
			FileOutputStream f = new FileOutputStream(file);
			try {
				f.write(deviceId.getBytes());
			} finally {
				f.close();
			}
		} catch (IOException e) {
			XILog.e(TAG, "File write failed: " + e.toString());
		}
	}

	private static String generateID() {
		// Hashing the random long gives 40 uppercase hex characters, the same shape whatever the
		// long was.
		String id = String.valueOf(new Random().nextLong());
		return getHash(id);
	}
	
	public static String getHash(String data) {
		MessageDigest digest=null; 
		
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		byte[] bytes = null;
		
		try {
			// SHA-1 of the UTF-8 bytes gives 20 bytes; %02X prints each one as two uppercase hex
			// digits (10 as 0A, -1 as FF), for 40 characters in all.
			bytes = digest.digest(data.getBytes("UTF-8"));
		} catch (Exception ex) {
			XILog.e(TAG, "getHash Exception: " + ex);
		}
		
		StringBuilder sb = new StringBuilder();
		for(byte b : bytes) {
			sb.append(String.format("%02X", b));
		}
		
		return sb.toString();
	}

	private static boolean deviceIdNotNullAndNotEmpty(String deviceId)
	{
		return !(deviceId == null || deviceId.length() == 0);
	}
	
	public static String getDeviceId(Context context)
	{
		// A saved id always wins; the fallbacks below run only when nothing was saved, and their
		// result is saved so the id stays the same on later calls.
		String deviceId = loadDeviceId(context);
		
		if (!deviceIdNotNullAndNotEmpty(deviceId)) {
			TelephonyManager telephonyManager = 
					(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The telephony value may be null or empty, which moves the lookup on to the Wi-Fi MAC
			// address.
			deviceId = telephonyManager.getDeviceId();
			if (!deviceIdNotNullAndNotEmpty(deviceId)) {
				WifiManager wifiMan = (WifiManager) context.getSystemService(
						Context.WIFI_SERVICE);
				WifiInfo wInfo = wifiMan.getConnectionInfo();
				deviceId = wInfo.getMacAddress();
				if (!deviceIdNotNullAndNotEmpty(deviceId)) {
					deviceId = generateID();
				}
			}
			saveDeviceId(context, deviceId);
		}
		return deviceId;
	}
	
	/**
	 * AID getter callback interface definition.
	 *
	 */
	public static interface AIDGetter {
		void onGetAID(String aid);
		
		void onGetAIDFailed(Exception ex);
	}
	
	/**
	 * Does nothing when getter is null. getDeviceId does file and system-service work, so it runs
	 * on a new thread, and both callbacks are invoked on that thread, not on the caller's.
	 */
	public static void getDeviceAID(final Context context, final AIDGetter getter) {
		try {
			if (getter != null) {
				(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String deviceId = getDeviceId(context);
							if (deviceId != null) {
								getter.onGetAID(deviceId);
								
								XILog.i(TAG, "Got device aid: " + deviceId);
							} else {
								getter.onGetAIDFailed(new IllegalStateException());
							}
						} catch (Exception ex) {
							getter.onGetAIDFailed(ex);
							XILog.e(TAG, ex.toString());
						}
					}
				})).start();
			}
		} catch (Exception e1) {
			getter.onGetAIDFailed(e1);
		}
	}

	/**
	 * Asynchronouslly fetch google aid. The result will be passed to the
	 * callback. In case of exception occurs, the callback will also get noticed with
	 * the exception instance.
	 *
	 * @param context
	 * @param getter
	 */
	public static void getGoogleAID(final Context context, final AIDGetter getter) {
		try {
			// Class.forName throws ClassNotFoundException when the Play services class is absent,
			// and that failure is reported on the calling thread before any thread starts.
			if (getter != null && Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") != null) {  				
				(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// getAdvertisingIdInfo blocks and refuses to run on the main thread,
							// which is why it runs on the worker thread; any exception it throws
							// reaches onGetAIDFailed.
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
							String id = adInfo.getId();
							getter.onGetAID(id);
							
							XILog.i(TAG, "Got google aid: " + id);
						} catch (Exception e) {
							getter.onGetAIDFailed(e);
							XILog.e(TAG, e.toString());
							XILog.e(TAG, "Get google aid failed.");
						}
					}
				})).start();
			}
		} catch (ClassNotFoundException ex) {
			getter.onGetAIDFailed(ex);
		}
	}
}
