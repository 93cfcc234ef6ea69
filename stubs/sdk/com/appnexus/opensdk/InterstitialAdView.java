// Stand-in for the AppNexus SDK's InterstitialAdView class: only the members this project calls; no network.
// show() answers on the main thread: expanded, then collapsed; nothing without a loaded ad.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAdView extends AdView {
	public InterstitialAdView(Context context) {
		super(context);
	}

	public void show() {
		final boolean loaded = mLoaded;
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!loaded || mListener == null) return;
				mListener.onAdExpanded(InterstitialAdView.this);
				mListener.onAdCollapsed(InterstitialAdView.this);
			}
		});
	}
}
