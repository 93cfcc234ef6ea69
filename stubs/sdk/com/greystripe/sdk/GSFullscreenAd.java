// Stand-in for the Greystripe SDK's GSFullscreenAd: only the members this project calls; no network.
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GSFullscreenAd implements GSAd {
	private final String mAdId;
	private final List<GSAdListener> mListeners = new ArrayList<>();
	private boolean mReady = false;

	public GSFullscreenAd(Context context, String adId) {
		mAdId = adId;
	}

	public void addListener(GSAdListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(GSAdListener listener) {
		mListeners.remove(listener);
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).post(() -> {
			mReady = !TextUtils.isEmpty(mAdId);
			for (GSAdListener l : new ArrayList<>(mListeners)) {
				if (mReady) l.onFetchedAd(this);
				else l.onFailedToFetchAd(this, GSAdErrorCode.INVALID_APPLICATION_ID);
			}
		});
	}

	public boolean isAdReady() {
		return mReady;
	}

	public void display() {
		if (!mReady) return;
		mReady = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (GSAdListener l : new ArrayList<>(mListeners)) l.onAdDismissal(this);
		});
	}
}
