// Stand-in for the Audience Network SDK's AdView class: only the members this project calls; no network.
// loadAd answers on the main thread: loaded with a non-empty placement id, an error without one.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
	private final String mPlacementId;
	private AdListener mListener = null;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		mPlacementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mListener = null;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) return;
				if (mPlacementId != null && mPlacementId.length() > 0) mListener.onAdLoaded(AdView.this);
				else mListener.onError(AdView.this, new AdError("No placement id"));
			}
		});
	}
}
