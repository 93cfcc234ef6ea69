// Stand-in for the Supersonic SDK's Supersonic agent: only the members this project calls; no
// network. Each answer goes, later on the main thread, to the listener set for its ad type.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
	private InterstitialListener mInterListener;
	private RewardedVideoListener mVideoListener;
	private OfferwallListener mOfferListener;
	private boolean mInterInited, mInterReady, mVideoAvailable, mOfferAvailable;

	Supersonic() {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Lifecycle calls are ignored here, where the SDK uses them to pause and resume its ads.
	 */
	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void setInterstitialListener(InterstitialListener listener) {
		mInterListener = listener;
	}

	public void setRewardedVideoListener(RewardedVideoListener listener) {
		mVideoListener = listener;
	}

	public void setOfferwallListener(OfferwallListener listener) {
		mOfferListener = listener;
	}

	// Each init succeeds with an app key and fails without one.
	public void initInterstitial(Activity activity, String appKey, String userId) {
		final boolean ok = mInterInited = !TextUtils.isEmpty(appKey);
		post(() -> {
			InterstitialListener l = mInterListener;
			if (l == null) return;
			if (ok) l.onInterstitialInitSuccess();
			else l.onInterstitialInitFailed(new SupersonicError("Missing app key"));
		});
	}

	public void loadInterstitial() {
		final boolean ok = mInterInited;
		post(() -> {
			mInterReady = ok;
			InterstitialListener l = mInterListener;
			if (l == null) return;
			if (ok) l.onInterstitialReady();
			else l.onInterstitialLoadFailed(new SupersonicError("Interstitial is not initialized"));
		});
	}

	public boolean isInterstitialReady() {
		return mInterReady;
	}

	// Opened, then closed; a show failure when no interstitial is ready.
	public void showInterstitial() {
		final boolean ready = mInterReady;
		mInterReady = false;
		post(() -> {
			InterstitialListener l = mInterListener;
			if (l == null) return;
			if (!ready) {
				l.onInterstitialShowFailed(new SupersonicError("No interstitial to show"));
				return;
			}
			// All three callbacks come in one turn with nothing shown, whereas the SDK reports the
			// close only when the user closes the ad.
			l.onInterstitialOpen();
			l.onInterstitialShowSuccess();
			l.onInterstitialClose();
		});
	}

	// A video is available from a successful init; after a show the next one is available at the close.
	public void initRewardedVideo(Activity activity, String appKey, String userId) {
		final boolean ok = !TextUtils.isEmpty(appKey);
		post(() -> {
			mVideoAvailable = ok;
			RewardedVideoListener l = mVideoListener;
			if (l == null) return;
			if (ok) {
				l.onRewardedVideoInitSuccess();
				l.onVideoAvailabilityChanged(true);
			} else {
				l.onRewardedVideoInitFail(new SupersonicError("Missing app key"));
			}
		});
	}

	public boolean isRewardedVideoAvailable() {
		return mVideoAvailable;
	}

	// Opened, played, rewarded, then closed; a show failure when no video is available.
	public void showRewardedVideo() {
		final boolean ready = mVideoAvailable;
		mVideoAvailable = false;
		post(() -> {
			RewardedVideoListener l = mVideoListener;
			if (!ready) {
				if (l != null) l.onRewardedVideoShowFail(new SupersonicError("No video to show"));
				return;
			}
			if (l != null) {
				l.onRewardedVideoAdOpened();
				l.onVideoStart();
				l.onVideoEnd();
				// Every reward carries the same fixed name, where the SDK's placement carries the
				// reward set up for it.
				l.onRewardedVideoAdRewarded(new Placement("Reward"));
				l.onRewardedVideoAdClosed();
			}
			mVideoAvailable = true;
			if (mVideoListener != null) mVideoListener.onVideoAvailabilityChanged(true);
		});
	}

	// The offerwall is available from a successful init, and again once a shown offerwall is closed.
	public void initOfferwall(Activity activity, String appKey, String userId) {
		final boolean ok = !TextUtils.isEmpty(appKey);
		post(() -> {
			mOfferAvailable = ok;
			OfferwallListener l = mOfferListener;
			if (l == null) return;
			if (ok) l.onOfferwallInitSuccess();
			else l.onOfferwallInitFail(new SupersonicError("Missing app key"));
		});
	}

	public boolean isOfferwallAvailable() {
		return mOfferAvailable;
	}

	// Opened, then closed; a show failure when the offerwall is not available.
	public void showOfferwall() {
		final boolean ready = mOfferAvailable;
		mOfferAvailable = false;
		post(() -> {
			OfferwallListener l = mOfferListener;
			if (!ready) {
				if (l != null) l.onOfferwallShowFail(new SupersonicError("Offerwall is not available"));
				return;
			}
			if (l != null) {
				// The offerwall opens and closes at once with no credits offered, so
				// onOfferwallAdCredited never fires here.
				l.onOfferwallOpened();
				l.onOfferwallClosed();
			}
			mOfferAvailable = true;
		});
	}
}
