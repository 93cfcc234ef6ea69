// Stand-in for the TapIt (Phunware) SDK's PwRewardedVideoAd: only the members this project calls;
// no network.
package com.phunware.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.phunware.advertising.internal.vast.RVSuccessInfo;
import com.phunware.advertising.internal.vast.TVASTRewardedVideoInfo;

public class PwRewardedVideoAd {
	public interface PwRewardedVideoAdListener {
		void rewardedVideoDidLoad(PwRewardedVideoAd ad, TVASTRewardedVideoInfo info);
		void rewardedVideoDidClose(PwRewardedVideoAd ad, TVASTRewardedVideoInfo info);
		void rewardedVideoDidFail(PwRewardedVideoAd ad, String errorMsg, TVASTRewardedVideoInfo info);
		void rewardedVideoActionWillLeaveApplication(PwRewardedVideoAd ad, TVASTRewardedVideoInfo info);
		void rewardedVideoDidEndPlaybackSuccessfully(PwRewardedVideoAd ad, RVSuccessInfo successInfo,
				TVASTRewardedVideoInfo info);
	}

	private final String mZone;
	private final TVASTRewardedVideoInfo mInfo = new TVASTRewardedVideoInfo();
	private PwRewardedVideoAdListener mListener;
	private boolean mLoaded;

	private PwRewardedVideoAd(String zone) {
		mZone = zone;
	}

	public static PwRewardedVideoAd getInstance(Context context, String zone) {
		return new PwRewardedVideoAd(zone);
	}

	// Nothing is sent anywhere, so the user id is not kept.
	public void setUserId(String userId) {
	}

	public void setListener(PwRewardedVideoAdListener listener) {
		mListener = listener;
	}

	// Answers later on the main thread: loaded for a zone, failed without one.
	public void load() {
		final boolean ok = !TextUtils.isEmpty(mZone);
		post(() -> {
			mLoaded = ok;
			if (mListener == null) return;
			if (ok) mListener.rewardedVideoDidLoad(this, mInfo);
			else mListener.rewardedVideoDidFail(this, "No zone id", mInfo);
		});
	}

	// Played to the end (the reward), then closed; a failure when nothing is loaded.
	public void show() {
		final boolean ready = mLoaded;
		mLoaded = false;
		post(() -> {
			PwRewardedVideoAdListener l = mListener;
			if (l == null) return;
			if (!ready) {
				l.rewardedVideoDidFail(this, "No video loaded", mInfo);
				return;
			}
			l.rewardedVideoDidEndPlaybackSuccessfully(this, new RVSuccessInfo(), mInfo);
			l.rewardedVideoDidClose(this, mInfo);
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
