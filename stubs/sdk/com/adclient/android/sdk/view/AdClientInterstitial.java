// Stand-in for the Epom ad client SDK's AdClientInterstitial: only the members this project calls; no network.
// load answers on the main thread: loaded (onLoadingAd with isAdLoaded true) with a non-empty KEY, else
// onFailedToReceiveAd; show reports onShowAdScreen, then onClosedAd, and nothing without a loaded ad.
package com.adclient.android.sdk.view;

import android.content.Context;

import com.adclient.android.sdk.listeners.ClientAdListener;
import com.adclient.android.sdk.type.ParamsType;

public final class AdClientInterstitial extends AbstractAdClientView {
	private boolean mLoaded = false;

	public AdClientInterstitial(Context context) {
		super(context);
	}

	public void load() {
		postMain(new Runnable() {
			@Override
			public void run() {
				mLoaded = hasKey();
				for (ClientAdListener listener : mListeners) {
					if (mLoaded) listener.onLoadingAd(AdClientInterstitial.this, String.valueOf(mConfiguration.get(ParamsType.AD_SERVER_URL)));
					else listener.onFailedToReceiveAd(AdClientInterstitial.this);
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public void show() {
		final boolean loaded = mLoaded;
		mLoaded = false;
		postMain(new Runnable() {
			@Override
			public void run() {
				if (!loaded) return;
				for (ClientAdListener listener : mListeners) {
					listener.onShowAdScreen(AdClientInterstitial.this);
					listener.onClosedAd(AdClientInterstitial.this);
				}
			}
		});
	}
}
