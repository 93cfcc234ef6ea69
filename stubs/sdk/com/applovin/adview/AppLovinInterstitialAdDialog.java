// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: only the members this project calls; no network.
// showAndRender answers on the main thread: displayed, then hidden; nothing without an ad.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener mDisplayListener = null;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		mDisplayListener = listener;
	}

	/**
	 * The listener is dropped here, so clicks are never reported, unlike AppLovin, which calls
	 * adClicked on it.
	 */
	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
	}

	public void showAndRender(final AppLovinAd ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ad == null || mDisplayListener == null) return;
				mDisplayListener.adDisplayed(ad);
				mDisplayListener.adHidden(ad);
			}
		});
	}
}
