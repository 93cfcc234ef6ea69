// Stand-in for the Vungle SDK's VunglePub: only the members this project calls; no network.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VunglePub {
	private static final VunglePub sInstance = new VunglePub();

	private EventListener mListener;
	private boolean mPlayable;

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return sInstance;
	}

	// Answers later on the main thread: an ad becomes playable with an app id, unavailable without one.
	public void init(Context context, String appId) {
		final boolean ok = !TextUtils.isEmpty(appId);
		new Handler(Looper.getMainLooper()).post(() -> {
			mPlayable = ok;
			if (mListener == null) return;
			if (ok) mListener.onAdPlayableChanged(true);
			else mListener.onAdUnavailable("No app id");
		});
	}

	public void setEventListeners(EventListener listener) {
		mListener = listener;
	}

	/**
	 * Ignored here, unlike the SDK.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public boolean isAdPlayable() {
		return mPlayable;
	}

	// Started, then ended as a fully watched view; the next ad is playable once it ends. Nothing
	// when no ad is playable.
	public void playAd() {
		if (!mPlayable) return;
		mPlayable = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener != null) {
				mListener.onAdStart();
				// Always reported as a complete view with no click; the SDK reports what the
				// viewer did.
				mListener.onAdEnd(true, false);
			}
			mPlayable = true;
			if (mListener != null) mListener.onAdPlayableChanged(true);
		});
	}
}
