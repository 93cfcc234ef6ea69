/*
 * Drives one shared SDK instance for interstitial, rewarded video and offerwall ads. Every load
 * goes through init, which creates the static agent once and sets up each ad kind once, tracked by
 * three static flags. The init-failed callbacks clear those flags so that a later load retries.
 * Interstitial loads then request an ad; rewarded video readiness comes from availability
 * callbacks and offerwall readiness from its init callback. Because the agent and flags are
 * static, adapter instances share them, so every load and show re-attaches this instance's
 * listener before acting.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonic.mediationsdk.utils.SupersonicUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class SupersonicAdapter extends AdAdapter {
	private static final String TAG = "SupersonicAdapter";
	public static final String SDK_NAME = "Supersonic";
	public static final String SDK_CLASS_NAME = "com.supersonic.mediationsdk.sdk.Supersonic";
	
	/**
	 * Shared by all adapter instances; created by the first init that has a user id.
	 */
	private static Supersonic sMediationAgent = null;
	/**
	 * One flag per ad kind, set when its init is requested rather than when it succeeds; the
	 * matching init-failed callback sets it back to false.
	 */
	private static boolean sInterInited = false, sRewardedInited = false, sOfferInited = false;

	@Override
	public String getSdkVersion() {
		return SupersonicUtils.getSDKVersion();
	};

	@Override
	public int getSupportedNetworkTypes() {
		/* interstitial, rewarded video and offerwall (custom) */
		return AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED | AdAdapterWrapper.AD_NETWORK_CUSTOM;
	}
	
	public SupersonicAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
	}
	
    @Override
    public void onCreate(Activity activity, AdNetworkSettings adSettings) {
		// Interstitials are set up at create time; rewarded video and offerwall wait for their
		// first load.
		if (adSettings.networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
			init(activity, adSettings);
		}
    	registerForAppCallbacks();
    }
    
	@Override
	public void onPause(Activity activity) {
		// Lifecycle calls are forwarded only once the shared agent exists.
		if (sMediationAgent != null) {
			XILog.v(TAG, "Supersonic.onPause");
			sMediationAgent.onPause(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (sMediationAgent != null) {
			XILog.v(TAG, "Supersonic.onResume");
			sMediationAgent.onResume(activity);
		}
	}
	
	/**
	 * A null id from AdHandler falls back to the device id, while the literal "unset" gives null,
	 * which makes init skip all setup and leaves every flag false.
	 */
	private String getUserId() {
		String userId = AdHandler.getSupersonicUserId();
		if (userId == null) {
			userId = getDeviceId();
		} else if (userId.equals("unset")) {
			XILog.v(TAG, "UserID is unset");
			userId = null;
		}
	    
	    return userId;
	}
	
	/**
	 * Only the branch that matches adSettings.networkType runs, and only while its flag is false.
	 * For example, a second interstitial load with sInterInited already true changes nothing here
	 * and goes straight to loadInterstitial.
	 */
	private void init(Activity activity, final AdNetworkSettings adSettings) {
		String userId = getUserId();
		if (userId != null) {
			if (sMediationAgent == null) {
				XILog.d(TAG, "Init Supersonic: [" + adSettings.param1 + ", "
						+ userId + "]");
				sMediationAgent = SupersonicFactory.getInstance();
				// The logger level depends on the adapter's SDK log switch.
				if (XILog.sdkLogEnabled()) {
					SupersonicLoggerManager.getLogger(0);
				} else {
					SupersonicLoggerManager.getLogger(3);
				}
			}
			if (adSettings.networkType == AdAdapterWrapper.AD_NETWORK_INTER && sInterInited == false) {
				sMediationAgent.setInterstitialListener(mInterstitialListener);
				// param1 and the user id are passed to the init call for each ad kind.
				sMediationAgent.initInterstitial(activity, adSettings.param1, userId);
				sInterInited = true;
			} else if (adSettings.networkType == AdAdapterWrapper.AD_NETWORK_REWARDED && sRewardedInited == false) {
				sMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
				sMediationAgent.initRewardedVideo(activity, adSettings.param1, userId);
				sRewardedInited = true;
			} else if (adSettings.networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM && sOfferInited == false) {
				sMediationAgent.setOfferwallListener(mOfferwallListener);
				sMediationAgent.initOfferwall(activity, adSettings.param1, userId);
				sOfferInited = true;
			}
		} else {
			XILog.w(TAG, "Failed to Initialize SDK - no user Id");
		}
	}

	/**
	 * Maps interstitial callbacks to base-class events; init success only logs, so the loaded
	 * event comes from onInterstitialReady.
	 */
	InterstitialListener mInterstitialListener = new InterstitialListener() {
		/**
		 * Invoked when initInterstitial succeeds.
		 */
		@Override
		public void onInterstitialInitSuccess() {
			XILog.d(TAG, "onInterstitialInitSuccess");
		}

		/**
		 * Invoked when initInterstitial has failed.
		 */
		@Override
		public void onInterstitialInitFailed(SupersonicError error) {
			XILog.w(TAG, "onInterstitialInitFailed: " + error.getErrorMessage());
			// Clearing the flag lets the next init call initInterstitial again.
			sInterInited = false;
		}

		/**
		 * Invoked when the Interstitial is ready to be shown after load function is called
		 */
		@Override
		public void onInterstitialReady() {
			XILog.d(TAG, "onInterstitialReady");
			handleAdLoaded();
		}

		/**
		 * Invoked when loading the Interstitial has failed.
		 */
		@Override
		public void onInterstitialLoadFailed(SupersonicError error) {
			XILog.w(TAG, "onInterstitialLoadFailed: " + error.getErrorMessage());
			handleAdLoadFailed();
		}

		/**
		 * Invoked when the Interstitial Ad Unit has opened.
		 */
		@Override
		public void onInterstitialOpen() {
			XILog.d(TAG, "onInterstitialOpen");
			handleAdShown();
		}
		
		/**
		 * Invoked when the Interstitial Ad Unit is about to close.
		 */
		@Override
		public void onInterstitialClose() {
			XILog.d(TAG, "onInterstitialClose");
			handleAdClosed();
		}

		/**
		 * Invoked when the Interstitial is Shown
		 */
		@Override
		public void onInterstitialShowSuccess() {
			XILog.d(TAG, "onInterstitialShowSuccess");
		}
		
		/**
		 * invoked when the Interstitial failed to show
		 */
		@Override
		public void onInterstitialShowFailed(SupersonicError error) {
			XILog.w(TAG, "onInterstitialShowFailed: " + error.getErrorMessage());
			// A show failure is reported through handleAdLoadFailed.
			handleAdLoadFailed();
		}
		
		/**
		 * Notify the Publisher of the Interstitial Click event.
		 */
		@Override
		public void onInterstitialClick() {
			XILog.d(TAG, "onInterstitialClick");
			handleAdClicked();
		}
	};
	
	@Override
	public boolean loadInterstitialAd(Activity activity) {
		init(activity, getNetworkSettings());
		
		// If init was skipped for lack of a user id, the flag is still false and the load fails at
		// once instead of calling the agent.
		if (sInterInited) {
			// Other instances share the agent and may have set their own listener, so this one is
			// set again before loading.
			sMediationAgent.setInterstitialListener(mInterstitialListener);
			sMediationAgent.loadInterstitial();
		} else {
			XILog.w(TAG, "loadInterstitialAd SDK is not initialized");
			handleAdLoadFailed();
		}
		return true;
	}
	
	@Override
	public boolean showInterstitialAd(Activity activity) {
		// Re-attaching here routes the open, close and click callbacks to the instance doing the
		// show.
		sMediationAgent.setInterstitialListener(mInterstitialListener);
		sMediationAgent.showInterstitial();
		return true;
	}
	
	@Override
	public boolean isInterstitialAdLoaded() {
		// The flag is checked first so the agent is queried only after init was requested, which
		// also means it exists.
		return sInterInited && sMediationAgent.isInterstitialReady();
	}

	private final RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

		/**
		 * Invoked when initRewardedVideo has succeeded.
		 */
		@Override
		public void onRewardedVideoInitSuccess() {
			XILog.d(TAG, "onRewardedVideoInitSuccess");
		}

		/**
		 * Invoked when initRewardedVideo has failed.
		 */
		@Override
		public void onRewardedVideoInitFail(SupersonicError error) {
			XILog.w(TAG, "onRewardedVideoInitFail: " + error.getErrorMessage());
			sRewardedInited = false;
		}

		/**
		 * Invoked when the RewardedVideo ad has opened.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
			XILog.d(TAG, "onRewardedVideoAdOpened");
			handleAdShown();
		}

		/**
		 * Invoked when the RewardedVideo ad has closed.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
			XILog.d(TAG, "onRewardedVideoAdClosed");
			handleAdClosed();
		}

		@Override
		public void onVideoStart() {
			XILog.d(TAG, "onVideoStart");
		}

		@Override
		public void onVideoEnd() {
			XILog.d(TAG, "onVideoEnd");
		}

		/**
		 * Invoked upon availability change of rewarded Video.
		 * @param available - the updated availability state of Rewarded Video
		 */
		@Override
		public void onVideoAvailabilityChanged(boolean available) {
			XILog.d(TAG, "onVideoAvailabilityChanged: " + available);
			// Availability is the only loaded signal for rewarded video; a change to false after a
			// load is reported as a failed load.
			if (available) {
				handleAdLoaded();
			} else {
				handleAdLoadFailed();
			}
		}

		/**
		 * Invoked when the user completed the video
		 * and should be rewarded.
		 *
		 * @param placement - the Placement the user completed a video from.
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			XILog.d(TAG, "onRewardedVideoAdRewarded: " + placement.getRewardName());
			handleAdRewarded();
		}

		/**
		 * invoked when the showRewardedVideo failed to show.
		 */
		@Override
		public void onRewardedVideoShowFail(SupersonicError error) {
			XILog.w(TAG, "onRewardedVideoShowFail: " + error.getErrorMessage());
			handleAdLoadFailed();
		}
	};
	
	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		init(activity, getNetworkSettings());
		
		// No explicit load request is made; the listener is attached and readiness arrives through
		// onVideoAvailabilityChanged.
		if (sRewardedInited) {
			sMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
		} else {
			XILog.w(TAG, "loadRewardedVideoAd SDK is not initialized");
			handleAdLoadFailed();
		}
		return true;
	}
	
	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		sMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
		sMediationAgent.showRewardedVideo();
		return true;
	}
	
	@Override
	public boolean isRewardedVideoAdLoaded() {
		// Needs both a requested init and the agent reporting an available video.
		return sRewardedInited && sMediationAgent.isRewardedVideoAvailable();
	}
	
	private final OfferwallListener mOfferwallListener = new OfferwallListener() {

		/**
		 * Invoked when the initialization process has succeeded.
		 */
		@Override
		public void onOfferwallInitSuccess() {
			XILog.d(TAG, "onOfferwallInitSuccess");
			// Offerwall readiness is its init success, so a failed init also reports a failed
			// load.
			handleAdLoaded();
		}

		/**
		 * Invoked when the initialization process has failed.
		 */
		@Override
		public void onOfferwallInitFail(SupersonicError error) {
			XILog.w(TAG, "onOfferwallInitFail: " + error.getErrorMessage());
			sOfferInited = false;
			handleAdLoadFailed();
		}

		/**
		 * This method is invoked each time a user enters the offerwall. 
		 */
		@Override
		public void onOfferwallOpened() {
			XILog.d(TAG, "onOfferwallOpened");
			handleAdShown();
		}

		/**
		 * Invoked when the offerwall has failed to show.
		 */
		@Override
		public void onOfferwallShowFail(SupersonicError supersonicError) {
			XILog.w(TAG, "onOfferwallShowFail: " + supersonicError.getErrorMessage());
			handleAdLoadFailed();
		}

		/**
		 * Invoked with the credits the user earned.
		 */
		@Override
		public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
			XILog.d(TAG, "onOfferwallAdCredited credits: " + credits + " totalCredits: " + totalCredits
					+ " totalCreditsFlag" + totalCreditsFlag);
			// Returns true for every credit report; credits reach the base class through no handle
			// method.
			return true;
		}

		/**
		 * Invoked when the credits request failed.
		 */
		@Override
		public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
			XILog.w(TAG, "onGetOfferwallCreditsFail: " + supersonicError.getErrorMessage());
		}

		/**
		 * This method is invoked each time a user exits the offerwall
		 */
		@Override
		public void onOfferwallClosed() {
			XILog.d(TAG, "onOfferwallClosed");
			handleAdClosed();
		}
	};

	@Override
	public boolean loadCustomAd(Activity activity) {
		init(activity, getNetworkSettings());
		
		// As for rewarded video, the offerwall makes no load request; readiness comes from its
		// init callback.
		if (sOfferInited) {
			sMediationAgent.setOfferwallListener(mOfferwallListener);
		} else {
			XILog.w(TAG, "loadCustomAd SDK is not initialized");
			handleAdLoadFailed();
		}
		return true;
	}
	
	@Override
	public boolean showCustomAd(Activity activity) {
		sMediationAgent.setOfferwallListener(mOfferwallListener);
		sMediationAgent.showOfferwall();
		return true;
	}
	
	@Override
	public boolean isCustomAdLoaded() {
		// Needs both a requested init and the agent reporting the offerwall as available.
		return sOfferInited && sMediationAgent.isOfferwallAvailable();
	}
	
	@Override
	public void releaseAd() {
		if (sMediationAgent != null) {
			// Only the listener for this adapter's network type is cleared; the shared agent and
			// init flags stay, so a later load reuses them without another init.
			int networkType = getNetworkType();
			if (networkType == AdAdapterWrapper.AD_NETWORK_INTER) {
				sMediationAgent.setInterstitialListener(null);
			} else if (networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) {
				sMediationAgent.setRewardedVideoListener(null);
			} else if (networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
				sMediationAgent.setOfferwallListener(null);
			}
		}
	}
}
