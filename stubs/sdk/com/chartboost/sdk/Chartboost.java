// Stand-in for the Chartboost SDK's Chartboost class: only the members this project calls; no network.
// Every answer goes to the one delegate, on the main thread: a cache with a non-empty app id and location
// holds that location's ad until it is shown; a show reports displayed, (completed,) closed and dismissed.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static final int INTER = 0;
	private static final int REWARDED = 1;
	private static final int MORE_APPS = 2;

	private static final Set<String> sCached = new HashSet<String>();
	private static ChartboostDelegate sDelegate = null;
	private static String sAppId = null;

	public static String getSDKVersion() {
		return "6.6.3";
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	/**
	 * The signature is ignored here; the real SDK needs a matching app id and signature to start.
	 */
	public static void startWithAppId(Activity activity, final String appId, String appSignature) {
		sAppId = appId;
		post(new Runnable() {
			@Override
			public void run() {
				if (sDelegate != null && appId != null && appId.length() > 0) sDelegate.didInitialize();
			}
		});
	}

	/**
	 * Ignored in this stub, so nothing is cached again after a show; the real SDK caches
	 * automatically when this is on.
	 */
	public static void setAutoCacheAds(boolean autoCacheAds) {
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * Always false in this stub; the real SDK returns true when the back press closed an
	 * impression, so the activity should not handle it itself.
	 */
	public static boolean onBackPressed() {
		return false;
	}

	public static void closeImpression() {
	}

	public static void cacheInterstitial(String location) {
		cache(INTER, location);
	}

	public static void showInterstitial(String location) {
		show(INTER, location);
	}

	public static boolean hasInterstitial(String location) {
		return sCached.contains(INTER + location);
	}

	public static void cacheRewardedVideo(String location) {
		cache(REWARDED, location);
	}

	public static void showRewardedVideo(String location) {
		show(REWARDED, location);
	}

	public static boolean hasRewardedVideo(String location) {
		return sCached.contains(REWARDED + location);
	}

	public static void cacheMoreApps(String location) {
		cache(MORE_APPS, location);
	}

	public static void showMoreApps(String location) {
		show(MORE_APPS, location);
	}

	public static boolean hasMoreApps(String location) {
		return sCached.contains(MORE_APPS + location);
	}

	private static void cache(final int kind, final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (sAppId == null || sAppId.length() == 0 || location == null || location.length() == 0) {
					fail(kind, location);
					return;
				}
				sCached.add(kind + location);
				if (sDelegate == null) return;
				if (kind == INTER) sDelegate.didCacheInterstitial(location);
				else if (kind == REWARDED) sDelegate.didCacheRewardedVideo(location);
				else sDelegate.didCacheMoreApps(location);
			}
		});
	}

	private static void show(final int kind, final String location) {
		final boolean cached = sCached.remove(kind + location);
		post(new Runnable() {
			@Override
			public void run() {
				if (!cached) {
					fail(kind, location);
					return;
				}
				if (sDelegate == null) return;
				if (kind == INTER) {
					sDelegate.didDisplayInterstitial(location);
					sDelegate.didCloseInterstitial(location);
					sDelegate.didDismissInterstitial(location);
				} else if (kind == REWARDED) {
					sDelegate.didDisplayRewardedVideo(location);
					// The reward is fixed at 1 here; the real SDK passes the amount set for the
					// location.
					sDelegate.didCompleteRewardedVideo(location, 1);
					sDelegate.didCloseRewardedVideo(location);
					sDelegate.didDismissRewardedVideo(location);
				} else {
					sDelegate.didDisplayMoreApps(location);
					sDelegate.didCloseMoreApps(location);
					sDelegate.didDismissMoreApps(location);
				}
			}
		});
	}

	private static void fail(int kind, String location) {
		CBError.CBImpressionError error = CBError.CBImpressionError.NO_AD_FOUND;
		if (sDelegate == null) return;
		if (kind == INTER) sDelegate.didFailToLoadInterstitial(location, error);
		else if (kind == REWARDED) sDelegate.didFailToLoadRewardedVideo(location, error);
		else sDelegate.didFailToLoadMoreApps(location, error);
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
