// Stand-in for the AppLovin SDK's AppLovinAdService: only the members this project calls; no network.
// The SDK key is not given to a load, so every load answers with an ad, later on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
	AppLovinAdService() {
	}

	/**
	 * Every load succeeds here with a new ad; the real service can instead call failedToReceiveAd.
	 */
	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.adReceived(new AppLovinAd());
			}
		});
	}
}
