// Stand-in for the AdColony SDK's AdColony class: only the members this project calls; no network.
// Each non-empty zone given to configure becomes available; a V4VC ad made with no zone plays the last one.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdColony {
	static final Set<String> sReadyZones = new HashSet<String>();
	static final List<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();
	static String sLastZone = null;

	public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
		sLastZone = zoneIds.length > 0 ? zoneIds[zoneIds.length - 1] : null;
		post(new Runnable() {
			@Override
			public void run() {
				for (String zone : zoneIds) report(zone, zone != null && zone.length() > 0);
			}
		});
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		sAvailabilityListeners.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		sV4VCListeners.add(listener);
	}

	/**
	 * Does nothing in this stub; the AdColony SDK needs pause and resume from each activity's
	 * lifecycle callbacks.
	 */
	public static void pause() {
	}

	public static void resume(Activity activity) {
	}

	static void report(String zone, boolean available) {
		if (available) sReadyZones.add(zone);
		for (AdColonyAdAvailabilityListener listener : sAvailabilityListeners) {
			listener.onAdColonyAdAvailabilityChange(available, zone);
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
