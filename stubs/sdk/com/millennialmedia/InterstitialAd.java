// Stand-in for the Millennial Media SDK's InterstitialAd: only the members this project calls; no
// network.
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Load succeeds for a non-empty placement id; show draws nothing and reports shown then closed, or
 * show-failed if nothing loaded; ads never expire here.
 */
public class InterstitialAd {
	public interface InterstitialListener {
		void onLoaded(InterstitialAd interstitialAd);
		void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);
		void onShown(InterstitialAd interstitialAd);
		void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);
		void onClosed(InterstitialAd interstitialAd);
		void onClicked(InterstitialAd interstitialAd);
		void onAdLeftApplication(InterstitialAd interstitialAd);
		void onExpired(InterstitialAd interstitialAd);
	}

	public static class InterstitialErrorStatus {
		private final String mDescription;

		InterstitialErrorStatus(String description) {
			mDescription = description;
		}

		@Override
		public String toString() {
			return mDescription;
		}
	}

	/** Load options; this project passes none. */
	public static class InterstitialAdMetadata {
	}

	private final String mPlacementId;
	private InterstitialListener mListener = null;
	private boolean mReady = false;

	private InterstitialAd(String placementId) {
		mPlacementId = placementId;
	}

	public static InterstitialAd createInstance(String placementId) throws MMException {
		return new InterstitialAd(placementId);
	}

	public void setListener(InterstitialListener listener) {
		mListener = listener;
	}

	public void load(Context context, InterstitialAdMetadata metadata) {
		new Handler(Looper.getMainLooper()).post(() -> {
			mReady = !TextUtils.isEmpty(mPlacementId);
			if (mListener == null) return;
			if (mReady) mListener.onLoaded(this);
			else mListener.onLoadFailed(this, new InterstitialErrorStatus("No placement id"));
		});
	}

	public boolean isReady() {
		return mReady;
	}

	public void show(Context context) throws MMException {
		final boolean ready = mReady;
		mReady = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			if (!ready) {
				mListener.onShowFailed(this, new InterstitialErrorStatus("No ad loaded"));
				return;
			}
			mListener.onShown(this);
			mListener.onClosed(this);
		});
	}
}
