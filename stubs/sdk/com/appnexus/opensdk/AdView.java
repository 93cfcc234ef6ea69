// Stand-in for the AppNexus SDK's AdView class: only the members this project calls; no network.
// A load answers on the main thread: loaded with a non-empty placement id, failed without one.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
	private String mPlacementId = null;
	AdListener mListener = null;
	boolean mLoaded = false;

	AdView(Context context) {
		super(context);
	}

	public void setPlacementID(String placementId) {
		mPlacementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public boolean loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = mPlacementId != null && mPlacementId.length() > 0;
				if (mListener == null) return;
				if (mLoaded) mListener.onAdLoaded(AdView.this);
				else mListener.onAdRequestFailed(AdView.this, ResultCode.INVALID_REQUEST);
			}
		});
		return true;
	}

	public void destroy() {
		mLoaded = false;
	}
}
