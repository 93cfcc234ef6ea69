/*
 * Serves rewarded ads through Kiip moments. onCreate registers for app callbacks, initializes Kiip
 * with param1 and param2, and starts a session. onStart and onStop start and end sessions on the
 * shared Kiip instance. Loading saves a moment and keeps the returned Poptart. Showing attaches
 * show, dismiss and reward listeners to it and then displays it. Session results are only logged,
 * so they never affect ad loading.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

public final class KiipAdapter extends AdAdapter {
	private static final String TAG = "KiipAdapter";

	public static final String SDK_CLASS_NAME = "me.kiip.sdk.Kiip";
	public static final String SDK_NAME = "Kiip";

	private Poptart mPoptart = null;

	public KiipAdapter(AdNetworkSettings settings, Activity activity) {
		super(settings, activity);
	}

	@Override
	public String getSdkVersion() {
		return "2.3.1";
	}

	@Override
	public int getSupportedNetworkTypes() {
		return AdAdapterWrapper.AD_NETWORK_REWARDED;
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings settings) {
		registerForAppCallbacks();
		final Application application = activity.getApplication(); // Saving
																	// reference
																	// to the
																	// application
		Kiip.init(application, settings.param1, settings.param2);
		// startCallback is an instance field initializer, so it is already set when onCreate runs.
		Kiip.getInstance().startSession(startCallback);
	}

	@Override
	public void onStop(Activity activity) {
		XILog.v(TAG, "Kiip.onStop");
		Kiip.getInstance().endSession(stopCallback);
	}

	@Override
	public void onStart(Activity activity) {
		XILog.v(TAG, "Kiip.onStart");
		Kiip.getInstance().startSession(startCallback);
	}

	@Override
	public boolean loadRewardedVideoAd(Activity activity) {
		// A null Poptart from onFinished counts as a failed load, the same as onFailed. Only a
		// non-null Poptart is kept for showRewardedVideoAd.
		Kiip.getInstance().saveMoment("rewarded video", new Kiip.Callback() {

			@Override
			public void onFinished(Kiip kiip, Poptart poptart) {
				if (poptart != null) {
					mPoptart = poptart;

					handleAdLoaded();

				} else {
					handleAdLoadFailed();
				}
			}

			@Override
			public void onFailed(Kiip kiip, Exception ex) {
				handleAdLoadFailed();
			}
		});
		return true;
	}

	@Override
	public boolean showRewardedVideoAd(Activity activity) {
		// Listeners are attached at show time to the Poptart stored by the last successful load.
		mPoptart.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				XILog.v(TAG, "onShow");				
				handleAdShown();
			}
		});
		mPoptart.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				XILog.v(TAG, "onDismiss");					
				handleAdClosed(); 
			}
		});

		// This listener is set on the shared Kiip instance and replaces any earlier one. The
		// content is the reward.
		Kiip.getInstance().setOnContentListener(new Kiip.OnContentListener() {
			@Override
			public void onContent(Kiip kiip, String momentId, int quantity,
					String transactionId, String signature) {
				XILog.v(TAG, "onContent: momentId = " + momentId + " quantity = "
						        + quantity + " transactionId = " + transactionId
						        + " signature = " + signature);
				// Each onContent call reports one reward, whatever the quantity.
				handleAdRewarded();
			}
		});

		mPoptart.show(activity);

		return true;
	}

	@Override
	public void releaseAd() {
		// Only the Poptart reference is dropped. The content listener stays set on the shared Kiip
		// instance.
		if (mPoptart != null) {
			mPoptart = null;
		}
	}

	/**
	 * Both outcomes are only logged, so a failed session start or end does not block loads.
	 */
	final Kiip.Callback startCallback = new Kiip.Callback() {
		@Override
		public void onFailed(Kiip manager, Exception error) {
			XILog.w(TAG, "startSession onFailed: " + error);
		}

		@Override
		public void onFinished(Kiip manager, Poptart poptart) {
			XILog.v(TAG, "startSession onFinished");
		}
	};

	final Kiip.Callback stopCallback = new Kiip.Callback() {
		@Override
		public void onFailed(Kiip manager, Exception error) {
			XILog.w(TAG, "endSession onFailed: " + error);
		}

		@Override
		public void onFinished(Kiip manager, Poptart poptart) {
			XILog.v(TAG, "endSession onFinished");
		}
	};

}
