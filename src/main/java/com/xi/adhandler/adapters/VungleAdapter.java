package com.xi.adhandler.adapters;

import android.app.Activity;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/* Network Type: Video pre-roll
 */
public final class VungleAdapter extends AdAdapter
{
	public static final String SDK_CLASS_NAME = "com.vungle.publisher.VunglePub";
	public static final String SDK_NAME = "Vungle";
	private static final String TAG = "VungleAdapter";

	// VunglePub.getInstance() returned instance
	private static final VunglePub sVunglePub = VunglePub.getInstance();

	// AdHandler instance that has used Vungle
	private static VungleAdapter sRewardedInstance = null;

	// True if sVunglePub.init() has been called so that we don't call it again
	private static boolean sInitialized = false;

	// Single listener shared by all adapter instances
	private static final EventListener sVungleListener = new EventListener()
	{
		/**
		 * Called when the ad has ended.
		 */
		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked)
		{
			XILog.d(TAG, "onAdEnd wasSuccessfulView: [" + wasSuccessfulView + "] wasCallToActionClicked: [" + wasCallToActionClicked + "]");

			// Callbacks are dropped while no adapter is active, for example after releaseAd().
			if (sRewardedInstance != null)
			{
				if (wasSuccessfulView)
				{
					// The order is reward, then click, then close, and close is always last for an
					// active adapter.
					sRewardedInstance.handleAdRewarded();
				}

				if (wasCallToActionClicked)
				{
					sRewardedInstance.handleAdClicked();
				}

				sRewardedInstance.handleAdClosed();
			}
		}

		/**
		 * Called when the SDK starts playing an ad.
		 */
		@Override
		public void onAdStart()
		{
			XILog.d(TAG, "onAdStart");

			if (sRewardedInstance != null)
			{
				sRewardedInstance.handleAdShown();
			}
		}

		/**
		 * Called when no ad is available.
		 *
		 * @param reason The reason for the unavailable ad.
		 */
		@Override
		public void onAdUnavailable(String reason)
		{
			XILog.w(TAG, "onAdUnavailable: [" + reason + "]");

			if (sRewardedInstance != null)
				sRewardedInstance.handleAdLoadFailed();
		}

		/**
		 * Called when the SDK reports a change of the ad's playability.
		 *
		 * @param isAdPlayable
		 *            Indicates whether an ad is playable.
		 */
		@Override
		public void onAdPlayableChanged(boolean isAdPlayable)
		{
			XILog.d(TAG, "onAdPlayableChanged isAdPlayable: [" + isAdPlayable + "]");

			// Only a change to playable is reported as a load. Losing playability is only logged.
			if (isAdPlayable && sRewardedInstance != null)
				sRewardedInstance.handleAdLoaded(true);
		}

		/**
		 * Called when an ad finishes playing.
		 *
		 * @param isCompletedView
		 *            Whether or not the video completed in its entirety.
		 * @param watchedMillis
		 *            The number of milliseconds the user watched the video.
		 * @param videoDurationMillis
		 *            The number of milliseconds the video is.
		 */
		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis)
		{
			XILog.d(TAG, "onVideoView isCompletedView: [" + isCompletedView + "] watchedMillis: [" + watchedMillis + "] videoDurationMillis: [" + videoDurationMillis + "]");
		}
	};

	@Override
	public int getSupportedNetworkTypes()
	{
		return AdAdapterWrapper.AD_NETWORK_REWARDED;
	}

	@Override
	public String getSdkVersion()
	{
		return "VungleDroid/4.0.3";
	}

	public VungleAdapter(AdNetworkSettings networkSettings, Activity activity)
	{
		super(networkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings)
	{
		registerForAppCallbacks();
	}

	@Override
	public void onPause(Activity activity)
	{
		// Lifecycle calls are forwarded only after init(), so the SDK is not touched before it has
		// received param1.
		if (sInitialized)
		{
			XILog.v(TAG, "Vungle.onPause");
			sVunglePub.onPause();
		}
	}

	@Override
	public void onResume(Activity activity)
	{
		if (sInitialized)
		{
			XILog.v(TAG, "Vungle.onResume");
			sVunglePub.onResume();
		}
	}

	// Initialize the Vungle SDK if it hasn't been done yet
	private void init(Activity activity)
	{
		if (!sInitialized)
		{
			final AdNetworkSettings networkSettings = getNetworkSettings();
			XILog.d(TAG, "Init Vungle: [" + networkSettings.param1 + "]");

			sVunglePub.init(activity, networkSettings.param1);

			// The listener is registered once, together with init, because it dispatches through
			// sRewardedInstance rather than through a particular adapter.
			sVunglePub.setEventListeners(sVungleListener);

			sInitialized = true;
		}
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
		// If nothing is playable, no ad is played, but true is still returned.
		if (sVunglePub.isAdPlayable())
		{
			sVunglePub.playAd();
		}
		else
			XILog.w(TAG, "showRewardedVideoAd Rewarded Video is not Loaded");

		return true;
	}

	@Override
	public boolean isRewardedVideoAdLoaded()
	{
		return (sInitialized && sVunglePub.isAdPlayable());
	}

	@Override
	public void activate()
	{
		super.activate();
		// The most recently activated adapter receives all Vungle callbacks.
		sRewardedInstance = this;
	}

	@Override
	public void releaseAd()
	{
		sRewardedInstance = null;
	}
}
