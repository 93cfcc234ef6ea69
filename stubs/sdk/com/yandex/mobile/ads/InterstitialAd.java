// Stand-in for the Yandex Mobile Ads SDK's InterstitialAd: only the members this project calls;
// no network, nothing drawn.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
	private String mBlockId;
	private InterstitialEventListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setBlockId(String blockId) {
		mBlockId = blockId;
	}

	public void setInterstitialEventListener(InterstitialEventListener listener) {
		mListener = listener;
	}

	// Answers later on the main thread: loaded with a block id, failed without one.
	public void loadAd(AdRequest request) {
		final boolean ok = !TextUtils.isEmpty(mBlockId);
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = ok;
			if (mListener == null) return;
			if (ok) mListener.onInterstitialLoaded();
			else mListener.onInterstitialFailedToLoad(new AdRequestError(1, "No block id"));
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	// Shown, then dismissed; nothing when no ad is loaded.
	public void show() {
		if (!mLoaded) return;
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			InterstitialEventListener l = mListener;
			if (l == null) return;
			// Only shown and dismissed are reported; onAdOpened, onAdClosed and
			// onAdLeftApplication never fire here, as no user can touch the ad.
			l.onInterstitialShown();
			l.onInterstitialDismissed();
		});
	}
}
