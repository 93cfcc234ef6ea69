/*
 * Connects the PwBannerAdView and PwRewardedVideoAd SDK to the AdAdapter framework for banner and
 * rewarded video ads. Each load method builds the SDK object, takes its zone from param1 of the
 * network settings, and attaches a listener. That listener turns SDK callbacks into the base
 * class's handleAdLoaded, handleAdLoadFailed, handleAdClicked, handleAdClosed and handleAdRewarded
 * calls. Load methods return true at once, and the real outcome arrives later through those
 * callbacks. The banner view and the rewarded ad stay in fields until releaseAd detaches their
 * listeners and drops them.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.phunware.advertising.PwBannerAdView;
import com.phunware.advertising.PwRewardedVideoAd;
import com.phunware.advertising.internal.vast.RVSuccessInfo;
import com.phunware.advertising.internal.vast.TVASTRewardedVideoInfo;
import com.phunware.core.PwLog;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/* Network Type: Banner, Video pre-roll
 */
public final class TapItAdapter extends AdAdapter
{
	public static final String SDK_CLASS_NAME = "com.phunware.advertising.PwBannerAdView";
	public static final String SDK_NAME = "TapIt";
	private static final String TAG = "TapItAdapter";
	/**
	 * Set by loadBannerAd and cleared by releaseAd; the banner listener reads this field rather
	 * than its bannerAd argument.
	 */
	private PwBannerAdView mBannerView = null;
	/**
	 * Set only by loadRewardedVideoAd; showRewardedVideoAd calls through it, so it must be
	 * non-null when an ad is shown.
	 */
	private PwRewardedVideoAd mRewardedVideoAd = null;

	public TapItAdapter(AdNetworkSettings networkSettings, Activity activity)
	{
		super(networkSettings, activity);
	}

	@Override
	public String getSdkVersion()
	{
		return "2.3.1";
	}

	@Override
	public int getMinOsVersion()
	{
		return android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	@Override
	public int getSupportedNetworkTypes()
	{
		// Bit flags combined with OR, so each supported type can be tested on its own.
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_REWARDED;
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings)
	{
		// Ties the SDK's own logging to the same switch as XILog's SDK logging.
		PwLog.setShowLog(XILog.sdkLogEnabled());
	}

	@Override
	public boolean loadBannerAd(Activity activity)
	{
		final AdNetworkSettings networkSettings = getNetworkSettings();

		// Create the banner view
		mBannerView = new PwBannerAdView(activity);
		mBannerView.setLayoutParams(getBannerLayoutParams());
		mBannerView.setAdUpdateInterval(0);
		// param1 of the network settings carries the zone id.
		mBannerView.startRequestingAdsForZone(networkSettings.param1);

		// Attach an ad listener
		mBannerView.setListener(new PwBannerAdView.BannerAdListener() {
			@Override
			public void onReceiveBannerAd(PwBannerAdView bannerAd)
			{
				XILog.d(TAG, "onReceiveBannerAd");
				// Stops further requests once an ad has arrived, so the banner passed on stays the
				// one delivered.
				mBannerView.stopRequestingAds();
				handleAdLoaded(mBannerView);
			}

			@Override
			public void onBannerAdError(PwBannerAdView bannerAd, String error)
			{
				XILog.w(TAG, "onBannerAdError: " + error);
				handleAdLoadFailed();
			}

			@Override
			public void onBannerAdFullscreen(PwBannerAdView bannerAd)
			{
				XILog.d(TAG, "onBannerAdFullscreen");

				// Opening fullscreen is counted as a click, and closing it is counted as the ad
				// being closed.
				handleAdClicked();
			}

			@Override
			public void onBannerAdDismissFullscreen(PwBannerAdView bannerAd)
			{
				XILog.d(TAG, "onBannerAdDismissFullscreen");
				handleAdClosed();
			}

			@Override
			public void onBannerAdLeaveApplication(PwBannerAdView bannerAd)
			{
				// Only logged; leaving the app is not reported to the framework.
				XILog.d(TAG, "onBannerAdLeaveApplication");
			}
		});

		return true;
	}

	@Override
	public boolean loadRewardedVideoAd(Activity activity)
	{
		final AdNetworkSettings networkSettings = getNetworkSettings();

		// param1 is used both as the zone passed to getInstance and as the user id.
		mRewardedVideoAd = PwRewardedVideoAd.getInstance(activity, networkSettings.param1);
		mRewardedVideoAd.setUserId(networkSettings.param1);
		mRewardedVideoAd.setListener(new PwRewardedVideoAd.PwRewardedVideoAdListener()
		{
			@Override
			public void rewardedVideoDidLoad(PwRewardedVideoAd pwRewardedVideoAd, TVASTRewardedVideoInfo tvastRewardedVideoInfo)
			{
				XILog.i(TAG, "rewardedVideoDidLoad");
				handleAdLoaded();
			}

			@Override
			public void rewardedVideoDidClose(PwRewardedVideoAd pwRewardedVideoAd, TVASTRewardedVideoInfo tvastRewardedVideoInfo)
			{
				XILog.d(TAG, "rewardedVideoDidClose");
				handleAdClosed();
			}

			@Override
			public void rewardedVideoDidFail(PwRewardedVideoAd pwRewardedVideoAd, String errorMsg, TVASTRewardedVideoInfo tvastRewardedVideoInfo)
			{
				XILog.w(TAG, "rewardedVideoDidFail: " + errorMsg);
				// Any failure this callback reports is passed on as a load failure.
				handleAdLoadFailed();
			}

			@Override
			public void rewardedVideoActionWillLeaveApplication(PwRewardedVideoAd pwRewardedVideoAd, TVASTRewardedVideoInfo tvastRewardedVideoInfo)
			{
				XILog.d(TAG, "rewardedVideoActionWillLeaveApplication");
			}

			@Override
			public void rewardedVideoDidEndPlaybackSuccessfully(PwRewardedVideoAd pwRewardedVideoAd,
			                                                    RVSuccessInfo rvSuccessInfo,
			                                                    TVASTRewardedVideoInfo tvastRewardedVideoInfo)
			{
				XILog.i(TAG, "rewardedVideoDidEndPlaybackSuccessfully");
				// The reward comes only from playback that ended successfully;
				// rewardedVideoDidClose reports the close separately.
				handleAdRewarded();
			}
		});

		// The listener is set before load() so that load's result reaches it; the method then
		// returns true without waiting.
		mRewardedVideoAd.load();

		return true;
	}

	@Override
	public boolean showRewardedVideoAd(Activity activity)
	{
		// Requires that loadRewardedVideoAd ran first and releaseAd has not run since, because
		// either would leave this field null.
		mRewardedVideoAd.show();

		return true;
	}

	@Override
	public void releaseAd()
	{
		if (mBannerView != null)
		{
			// Stops pending requests and detaches the listener so late SDK callbacks no longer
			// reach this adapter.
			mBannerView.stopRequestingAds();
			mBannerView.setListener(null);
			mBannerView = null;
		}

		if (mRewardedVideoAd != null)
		{
			mRewardedVideoAd.setListener(null);
			mRewardedVideoAd = null;
		}
	}
}
