// Stand-in for the Unity Ads SDK's UnityAds class: only the members this project calls; no network.
// Every answer goes, later on the main thread, to the one listener given to initialize.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
	/**
	 * Only one finish state and two error kinds exist here; the SDK's enums have more.
	 */
	public enum FinishState { COMPLETED }

	public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

	// The game's placements, each made ready by initialize
	private static final String[] PLACEMENTS = { "defaultZone", "rewardedVideoZone" };
	private static final Set<String> sReady = new HashSet<String>();
	private static IUnityAdsListener sListener;

	private UnityAds() {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static String getVersion() {
		return "2.0.0";
	}

	// Nothing here logs, so the flag is not kept.
	public static void setDebugMode(boolean debugMode) {
	}

	// Each placement becomes ready with a game id; an error without one.
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		final boolean ok = !TextUtils.isEmpty(gameId);
		sListener = listener;
		post(() -> {
			if (!ok) {
				sListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id");
				return;
			}
			for (String placementId : PLACEMENTS) setReady(placementId);
		});
	}

	public static boolean isReady(String placementId) {
		return sReady.contains(placementId);
	}

	// Started, then finished (completed); the placement is ready again once the next ad is cached.
	// An error when the placement is not ready.
	public static void show(Activity activity, final String placementId) {
		final boolean ready = sReady.remove(placementId);
		post(() -> {
			if (!ready) {
				sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
				return;
			}
			sListener.onUnityAdsStart(placementId);
			// Every show is reported completed at once, where the SDK reports how the ad really
			// ended (completed, skipped or error).
			sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			setReady(placementId);
		});
	}

	private static void setReady(String placementId) {
		sReady.add(placementId);
		sListener.onUnityAdsReady(placementId);
	}
}
