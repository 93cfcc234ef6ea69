/*
 * Connects the single, process-wide Chartboost SDK to the adapter instances that serve
 * interstitial, rewarded video and "more apps" (custom) ads. One static delegate receives every
 * SDK callback and forwards each to the adapter that activate registered for that format;
 * releaseAd empties that slot again. Every cache, show and availability call uses the same
 * "Default" location, so each format has one cached ad at a time. onCreate starts the SDK with
 * auto-caching turned off, so an ad is fetched only when a load method asks for one, and then
 * installs the shared delegate.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class ChartboostAdapter extends AdAdapter {
	public final static String SDK_NAME = "Chartboost";
    public static final String SDK_CLASS_NAME = "com.chartboost.sdk.Chartboost";
    
	private final static String TAG = "ChartboostAdapter";

	/**
	 * One static slot per ad format, because the delegate is static and cannot reach an instance
	 * any other way. A callback that arrives while its slot is null is logged and otherwise
	 * dropped.
	 */
	private static ChartboostAdapter sInterInstance = null;
	private static ChartboostAdapter sRewardedInstance = null;
	private static ChartboostAdapter sCustomInstance = null;
	
	/**
	 * Routes callbacks by method family: interstitial events go to sInterInstance, MoreApps events
	 * to sCustomInstance and rewarded-video events to sRewardedInstance. The location string is
	 * only logged.
	 */
	private final static ChartboostDelegate sChartboostDelegate = new ChartboostDelegate() {
		@Override
		public void didCacheInterstitial(String location) {
			XILog.d(TAG, "didCacheInterstitial " + location);
			
			if ( sInterInstance != null )
				sInterInstance.handleAdLoaded();
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			XILog.w(TAG, "didFailToLoadInterstitial [" 
							+ location + "] error: " + error.toString() );
			
			if ( sInterInstance != null )
				sInterInstance.handleAdLoadFailed();
			
			// The failure has already been reported above. When the SDK says an impression is
			// still visible, that impression is closed as well.
			if ( error == CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE ) {
				Chartboost.closeImpression();
				XILog.v(TAG, "Chartboost.closeImpression");
			}
		}

		// For interstitials, "closed" is reported on dismiss. For MoreApps and rewarded video it
		// is reported from the did-close callbacks, and the did-dismiss ones only log.
		@Override
		public void didDismissInterstitial(String location) {
			XILog.d(TAG, "didDismissInterstitial " + location);
			
			if ( sInterInstance != null )
				sInterInstance.handleAdClosed();
		}

		// Log only; handleAdClosed for interstitials comes from didDismissInterstitial.
		@Override
		public void didCloseInterstitial(String location) {
			XILog.d(TAG, "didCloseInterstitial " + location);
		}

		@Override
		public void didClickInterstitial(String location) {
			XILog.d(TAG, "didClickInterstitial " + location);
			
			if ( sInterInstance != null )
				sInterInstance.handleAdClicked();
		}

		@Override
		public void didDisplayInterstitial(String location) {
			XILog.d(TAG, "didDisplayInterstitial " + location);
			
			if ( sInterInstance != null )
				sInterInstance.handleAdShown();
		}

		@Override
		public void didCacheMoreApps(String location) {
			XILog.d(TAG, "didCacheMoreApps " + location);
			
			if ( sCustomInstance != null )
				sCustomInstance.handleAdLoaded();
		}

		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			XILog.w(TAG, "didFailToLoadMoreApps " + location 
							+ " Error: " + error.name());
			
			if ( sCustomInstance != null )
				sCustomInstance.handleAdLoadFailed();
			
			if ( error == CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE ) {
				Chartboost.closeImpression();
				XILog.v(TAG, "Chartboost.closeImpression");
			}
		}

		@Override
		public void didDismissMoreApps(String location) {
			XILog.d(TAG, "didDismissMoreApps " + location);
		}

		@Override
		public void didCloseMoreApps(String location) {
			XILog.d(TAG, "didCloseMoreApps " + location);
			
			if ( sCustomInstance != null )
				sCustomInstance.handleAdClosed();
		}

		@Override
		public void didClickMoreApps(String location) {
			XILog.d(TAG, "didClickMoreApps " + location);
			
			if ( sCustomInstance != null )
				sCustomInstance.handleAdClicked();
		}

		@Override
		public void didDisplayMoreApps(String location) {
			XILog.d(TAG, "didDisplayMoreApps " + location);
			
			if ( sCustomInstance != null )
				sCustomInstance.handleAdShown();
		}

		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error) {
			XILog.w(TAG, "didFailToRecordClick: [" 
							+ location + "] error: [" + error.toString() + "]");
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			XILog.d(TAG, "didCacheRewardedVideo " + location);
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdLoaded();
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			XILog.w(TAG, "didFailToLoadRewardedVideo " + location 
							+ " Error: " + error.name());
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdLoadFailed();
			
			if ( error == CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE ) {
				Chartboost.closeImpression();
				XILog.v(TAG, "Chartboost.closeImpression");
			}
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			XILog.d(TAG, "didDismissRewardedVideo " + location);
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			XILog.d(TAG, "didCloseRewardedVideo " + location);
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdClosed();
		}

		@Override
		public void didClickRewardedVideo(String location) {
			XILog.d(TAG, "didClickRewardedVideo " + location);
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdClicked();
		}

		// The reward amount is logged but not passed on, because handleAdRewarded takes no
		// argument.
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			XILog.d(TAG, "didCompleteRewardedVideo " + location + " reward: " + reward);
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdRewarded();
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			XILog.d(TAG, "didDisplayRewardedVideo " + location);
			
			if ( sRewardedInstance != null )
				sRewardedInstance.handleAdShown();
		}

		// willDisplayVideo and the InPlay callbacks below only log, because no slot handles those
		// events.
		@Override
		public void willDisplayVideo(String location) {
			XILog.d(TAG, "willDisplayVideo " + location);
		}

		@Override
		public void didCacheInPlay(String location) {
			XILog.d(TAG, "didCacheInPlay " + location);
		}

		@Override
		public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
			XILog.w(TAG, "didFailToLoadInPlay " + location 
							+ " Error: " + error.name());
		}

		@Override
		public void didInitialize() {
			XILog.d(TAG, "didInitialize");
		}
	};
	
	@Override
	public String getSdkVersion() {
		return Chartboost.getSDKVersion();
	}

	@Override
	public int getSupportedNetworkTypes() {
		// Bitmask built by OR-ing the format flags, interstitial and custom.
		return AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_CUSTOM;
	}

	public ChartboostAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
		// SDK-level logging is raised to ALL only when XILog reports SDK logging as enabled.
		if ( XILog.sdkLogEnabled() )
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		
		// param1 and param2 from the network settings are passed as the app id and app signature.
		Chartboost.startWithAppId(activity, networkSettings.param1, networkSettings.param2);
		Chartboost.onCreate(activity);
		// With auto-caching off, each load method below is the only thing that triggers a fetch.
		// Setting the delegate again on a later onCreate installs the same static object.
		Chartboost.setAutoCacheAds(false);
		Chartboost.setDelegate(sChartboostDelegate);
		Chartboost.onStart(activity);
		
		registerForAppCallbacks();
	}

	@Override
	public void onPause(Activity activity) {
    	XILog.v(TAG, "Chartboost.onPause");
		Chartboost.onPause(activity);
	}

	@Override
	public void onResume(Activity activity) {
    	XILog.v(TAG, "Chartboost.onResume");
		Chartboost.onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
    	XILog.v(TAG, "Chartboost.onStop");
		Chartboost.onStop(activity);
	}

	@Override
	public void onStart(Activity activity) {
    	XILog.v(TAG, "Chartboost.onStart");
		Chartboost.onStart(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
    	XILog.v(TAG, "Chartboost.onDestroy");
		Chartboost.onDestroy(activity);
	}
	
	@Override
	public boolean onBackPressed() {
    	XILog.v(TAG, "Chartboost.onBackPressed");
		return Chartboost.onBackPressed();
	}

	@Override
	public boolean loadInterstitialAd(Activity activity) {
		// Returns true as soon as the request is made. The outcome arrives later as
		// didCacheInterstitial or didFailToLoadInterstitial, which go to handleAdLoaded or
		// handleAdLoadFailed on the registered instance.
		Chartboost.cacheInterstitial("Default");
		return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity) {
		// Returns true without waiting. Display is reported through didDisplayInterstitial and
		// then handleAdShown.
		Chartboost.showInterstitial("Default");
		return true;
	}

	/**
	 * Checks the SDK cache for the same "Default" location that cacheInterstitial filled.
	 */
	@Override
	public boolean isInterstitialAdLoaded() {
		return Chartboost.hasInterstitial("Default");
	}
	
	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		Chartboost.cacheRewardedVideo("Default");
		return true;
	}

	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		Chartboost.showRewardedVideo("Default");

		return true;
	}

	@Override
	public boolean isRewardedVideoAdLoaded() {
		return Chartboost.hasRewardedVideo("Default");
	}
	
	@Override
	public boolean loadCustomAd(Activity activity) {
		// The custom ad type maps to Chartboost's MoreApps unit, so its callbacks land in
		// sCustomInstance.
		Chartboost.cacheMoreApps("Default");
		return true;
	}

	@Override
	public boolean showCustomAd(Activity activity) {
		Chartboost.showMoreApps("Default");
		return true;
	}

	@Override
	public boolean isCustomAdLoaded() {
		return Chartboost.hasMoreApps("Default");
	}
	
	@Override
	public void activate() {
		// super.activate runs first, then this instance takes the slot for its network type. A
		// later activation of the same type replaces it, and any other type leaves all slots
		// unchanged.
		super.activate();
		
		int networkType = getNetworkType();
		
		if ( networkType == AdAdapterWrapper.AD_NETWORK_INTER )
			sInterInstance = this;
		else if ( networkType == AdAdapterWrapper.AD_NETWORK_REWARDED )
			sRewardedInstance = this;
		else if ( networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM )
			sCustomInstance = this;
	}

	@Override
	public void releaseAd() {
		// Clears the slot for this instance's type, whichever instance currently holds it.
		// Callbacks for that format are then dropped until the next activate.
		int networkType = getNetworkType();
		
		if ( networkType == AdAdapterWrapper.AD_NETWORK_INTER )
			sInterInstance = null;
		else if ( networkType == AdAdapterWrapper.AD_NETWORK_REWARDED )
			sRewardedInstance = null;
		else if ( networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM )
			sCustomInstance = null;
	}
}
