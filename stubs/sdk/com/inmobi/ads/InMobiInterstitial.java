// Stand-in for the InMobi SDK's InMobiInterstitial: only the members this project calls; no network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Load succeeds for a positive placement id; show draws nothing and only reports displayed, then
 * dismissed, on the main thread.
 */
public class InMobiInterstitial {
	public interface InterstitialAdListener {
		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
		void onAdDisplayed(InMobiInterstitial ad);
		void onAdDismissed(InMobiInterstitial ad);
		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
		void onAdLoadSucceeded(InMobiInterstitial ad);
		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final long mPlacementId;
	private final InterstitialAdListener mListener;
	private boolean mReady = false;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		mPlacementId = placementId;
		mListener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			mReady = mPlacementId > 0;
			if (mReady) mListener.onAdLoadSucceeded(this);
			else mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("No placement id"));
		});
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		if (!mReady) return;
		mReady = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			mListener.onAdDisplayed(this);
			mListener.onAdDismissed(this);
		});
	}
}
