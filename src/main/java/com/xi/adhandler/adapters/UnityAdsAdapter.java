package com.xi.adhandler.adapters;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/* Network Type: Interstitial, Video pre-roll
 */
public final class UnityAdsAdapter extends AdAdapter
{
	public static final String SDK_CLASS_NAME = "com.unity3d.ads.UnityAds";
	public static final String SDK_NAME = "UnityAds";
	private static final String TAG = "UnityAdsAdapter";

	// Unity ads zones
	private static final String INTER_ZONE = "defaultZone";
	/**
	 * Callbacks are routed by comparing these strings to the zoneId the SDK reports, so they must
	 * match the configured zone names exactly.
	 */
	private static final String REWARDED_ZONE = "rewardedVideoZone";

	// AdHandler instances that have used sUnityAdsListener
	private static UnityAdsAdapter sInterInstance = null;
	/**
	 * These are static because the SDK has one listener for the whole process. Each slot holds the
	 * adapter active for its zone, or null when none is.
	 */
	private static UnityAdsAdapter sRewardedInstance = null;

	// True if UnityAds.initialize() has been called so that we don't call it again
	private static boolean sInitialized = false;

	@Override
	public int getSupportedNetworkTypes()
	{
		return AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED;
	}

	@Override
	public String getSdkVersion()
	{
		return UnityAds.getVersion();
	}

	public UnityAdsAdapter(AdNetworkSettings networkSettings, Activity activity)
	{
		super(networkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings)
	{
		UnityAds.setDebugMode(XILog.sdkLogEnabled());
	}

	// Initialize Unity Ads if it hasn't been done yet
	private void init(Activity activity)
	{
		if (!sInitialized)
		{
			AdNetworkSettings networkSettings = getNetworkSettings();
			// Only the first adapter to initialize supplies param1. Later adapters reuse that
			// setup whatever their own settings are.
			UnityAds.initialize(activity, networkSettings.param1, sUnityAdsListener);
			sInitialized = true;
		}
	}

	@Override
	public boolean loadInterstitialAd(Activity activity)
	{
		// Loading only makes sure the SDK is initialized. Readiness arrives later through
		// onUnityAdsReady for the matching zone.
		init(activity);
		return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity)
	{
		UnityAds.show(activity, INTER_ZONE);
		return true;
	}

	@Override
	public boolean isInterstitialAdLoaded()
	{
		// sInitialized is checked first, so isReady() is never queried before initialize().
		return (sInitialized && UnityAds.isReady(INTER_ZONE));
	}

	@Override
	public boolean loadRewardedVideoAd(Activity activity)
	{
		init(activity);
		return true;
	}

	@Override
	public boolean showRewardedVideoAd(Activity activity)
	{
		UnityAds.show(activity, REWARDED_ZONE);
		return true;
	}

	@Override
	public boolean isRewardedVideoAdLoaded()
	{
		return (sInitialized && UnityAds.isReady(REWARDED_ZONE));
	}

	@Override
	public void activate()
	{
		super.activate();

		final int networkType = getNetworkType();

		// The interstitial type registers this adapter for the interstitial zone and the rewarded
		// type for the rewarded zone. Other types get no callbacks.
		if (networkType == AdAdapterWrapper.AD_NETWORK_INTER)
		{
			sInterInstance = this;
		}
		else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED)
		{
			sRewardedInstance = this;
		}
	}

	@Override
	public void releaseAd()
	{
		final int networkType = getNetworkType();

		if (networkType == AdAdapterWrapper.AD_NETWORK_INTER)
			sInterInstance = null;
		else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED)
			sRewardedInstance = null;
	}

	// UnityAds SDK callbacks are to a single listener.
	final static IUnityAdsListener sUnityAdsListener = new IUnityAdsListener()
	{
		/**
		 * Called when Unity Ads is ready to display an ad.
		 * @param zoneId Zone in which Unity Ads is ready to display an ad.
		 */
		@Override
		public void onUnityAdsReady(final String zoneId)
		{
			XILog.d(TAG, "onUnityAdsReady " + zoneId);

			// The two zone checks are independent, and a zoneId matching neither is ignored.
			if (sInterInstance != null && zoneId.equals(INTER_ZONE))
			{
				sInterInstance.handleAdLoaded();
			}

			if (sRewardedInstance != null && zoneId.equals(REWARDED_ZONE))
			{
				sRewardedInstance.handleAdLoaded();
			}
		}

		/**
		 * Called when Unity Ads begins playing an ad.
		 * @param zoneId Zone from which the ad was fetched.
		 */
		@Override
		public void onUnityAdsStart(final String zoneId)
		{
			XILog.d(TAG, "onUnityAdsStart " + zoneId);

			if (sInterInstance != null && zoneId.equals(INTER_ZONE))
			{
				sInterInstance.handleAdShown();
			}

			if (sRewardedInstance != null && zoneId.equals(REWARDED_ZONE))
			{
				sRewardedInstance.handleAdShown();
			}
		}

		/**
		 * Called when Unity Ads is closed, and control is given back to the app.
		 * @param zoneId Zone from which the ad was fetched.
		 * @param result User's playback state of the video ad; COMPLETED rewards the user.
		 */
		@Override
		public void onUnityAdsFinish(final String zoneId, final UnityAds.FinishState result)
		{
			XILog.d(TAG, "onUnityAdsFinish " + zoneId + " " + result);

			if (sInterInstance != null && zoneId.equals(INTER_ZONE))
			{
				sInterInstance.handleAdClosed();
			}

			if (sRewardedInstance != null && zoneId.equals(REWARDED_ZONE))
			{
				// The reward is given only for COMPLETED, and it is reported before the close.
				// Other finish states still close the ad.
				if (result == UnityAds.FinishState.COMPLETED)
					sRewardedInstance.handleAdRewarded();

				sRewardedInstance.handleAdClosed();
			}
		}

		/**
		 * Called when an error is received from Unity Ads SDK.
		 * @param error Error type from UnityAdsError
		 * @param message Error description
		 */
		@Override
		public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message)
		{
			// Errors carry no zone, so they are only logged and no adapter's failure handler is
			// called.
			XILog.w(TAG, "onUnityAdsError " + error + " " + message);
		}
	};
}
