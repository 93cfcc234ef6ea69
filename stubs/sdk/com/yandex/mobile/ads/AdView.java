// Stand-in for the Yandex Mobile Ads SDK's AdView (a banner view): only the members this project
// calls; no network.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String mBlockId;
	private AdEventListener mListener;

	public AdView(Context context) {
		super(context);
	}

	public void setBlockId(String blockId) {
		mBlockId = blockId;
	}

	// Nothing is drawn, so the size is not kept.
	public void setAdSize(AdSize adSize) {
	}

	public void setAdEventListener(AdEventListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mListener = null;
	}

	// Answers later on the main thread: loaded with a block id, failed without one.
	public void loadAd(AdRequest request) {
		final boolean ok = !TextUtils.isEmpty(mBlockId);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			// The listener hears of a load but nothing is drawn, unlike the SDK's view, which
			// shows the banner.
			if (ok) mListener.onAdLoaded();
			else mListener.onAdFailedToLoad(new AdRequestError(1, "No block id"));
		});
	}
}
