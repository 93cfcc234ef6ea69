// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial class: only the members this project calls; no network.
// preload answers with an ad on the main thread; show plays it to the end and verifies the reward before hiding it.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public final class AppLovinIncentivizedInterstitial {
	private AppLovinAd mAd = null;

	private AppLovinIncentivizedInterstitial() {
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener) {
		AppLovinSdk.getInstance(null).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				mAd = ad;
				listener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	/**
	 * The click listener is ignored, and playback always ends fully watched with the reward
	 * verified. AppLovin, by contrast, reports actual clicks, viewing and reward outcomes.
	 */
	public void show(Context context, final AppLovinAdRewardListener rewardListener,
			final AppLovinAdVideoPlaybackListener playbackListener,
			final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
		final AppLovinAd ad = mAd;
		mAd = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ad == null) return;
				displayListener.adDisplayed(ad);
				playbackListener.videoPlaybackBegan(ad);
				playbackListener.videoPlaybackEnded(ad, 100, true);
				rewardListener.userRewardVerified(ad, new HashMap<String, String>());
				displayListener.adHidden(ad);
			}
		});
	}
}
