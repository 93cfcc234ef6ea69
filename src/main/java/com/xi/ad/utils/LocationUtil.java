/*
 * Keeps the newest location fix in one static volatile field, for the ad requests. init seeds that
 * field from each enabled provider's last known fix. It then registers the single shared listener
 * with every such provider on the main looper. All fixes pass through setNewest, which keeps a fix
 * only if it is not older than the one held. removeAllLocationListeners unregisters the listener
 * and clears the state, after which init can start again.
 */
package com.xi.ad.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the newest location that the enabled providers report, for the ad requests. Without a
 * location permission nothing is kept, so getCurrentLocation gives null.
 */
public class LocationUtil {

	private static final String class_tag = LocationUtil.class.getSimpleName();

	private static LocationManager sLocationManager = null;
	/**
	 * Volatile because getCurrentLocation reads it without the lock, while init and the
	 * main-looper callbacks write it.
	 */
	private static volatile Location sCurrentLocation = null;

	/**
	 * One instance serves every provider, so a single removeUpdates(sListener) call unregisters
	 * them all.
	 */
	private static final LocationListener sListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setNewest(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static void setNewest(Location location) {
		// Compares Location.getTime values and replaces on a tie. For example, with a held fix at
		// 1000 and a new one at 1000, the new fix wins, while one at 900 is ignored. Null
		// locations, such as a provider with no last known fix, are skipped.
		if (location != null && (sCurrentLocation == null || location.getTime() >= sCurrentLocation.getTime())) {
			sCurrentLocation = location;
		}
	}

	/**
	 * Starts listening once; later calls do nothing until removeAllLocationListeners.
	 */
	public static synchronized void init(Activity activity) {
		// A non-null sLocationManager marks listening as already started. The permission test
		// fails only when neither the fine nor the coarse permission is granted.
		if (activity == null || sLocationManager != null
				|| (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		try {
			sLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			// Only providers enabled at this moment are used. A provider enabled later is not
			// picked up until init runs again after removeAllLocationListeners.
			for (String provider : sLocationManager.getProviders(true)) {
				setNewest(sLocationManager.getLastKnownLocation(provider));
				// Asks for updates at most every 60000 ms, with no minimum distance.
				sLocationManager.requestLocationUpdates(provider, 60000, 0, sListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// sLocationManager is already set by now, so later init calls return early instead of
			// retrying.
			AdLog.w(class_tag, "No location permission: " + e);
		}
	}

	public static Location getCurrentLocation() {
		return sCurrentLocation;
	}

	public static synchronized void removeAllLocationListeners() {
		if (sLocationManager != null) {
			sLocationManager.removeUpdates(sListener);
			sLocationManager = null;
		}
		// Cleared even when listening never started, so getCurrentLocation gives null afterwards.
		sCurrentLocation = null;
	}
}
