// Stand-in for the Audience Network SDK's InterstitialAd class: only the members this project calls; no network.
// loadAd answers on the main thread (loaded with a non-empty placement id); show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {
	private final String mPlacementId;
	private InterstitialAdListener mListener = null;
	private boolean mLoaded = false;

	public InterstitialAd(Context context, String placementId) {
		mPlacementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mLoaded = false;
		mListener = null;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = mPlacementId != null && mPlacementId.length() > 0;
				if (mListener == null) return;
				if (mLoaded) mListener.onAdLoaded(InterstitialAd.this);
				else mListener.onError(InterstitialAd.this, new AdError("No placement id"));
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public boolean show() {
		if (!mLoaded) return false;
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) return;
				mListener.onInterstitialDisplayed(InterstitialAd.this);
				mListener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		return true;
	}
}
