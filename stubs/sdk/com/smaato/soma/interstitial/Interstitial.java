// Stand-in for the Smaato SDK's Interstitial: only the members this project calls; no network.
// It requests through a hidden banner view, so it succeeds under the same ids.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;

public class Interstitial {
	private final BannerView mBanner;
	private InterstitialAdListener mListener = null;
	private boolean mReady = false;

	public Interstitial(Context context) {
		mBanner = new BannerView(context);
		mBanner.addAdListener((downloader, banner) -> {
			mReady = banner.getErrorCode() == ErrorCode.NO_ERROR;
			if (mListener == null) return;
			if (mReady) mListener.onReadyToShow();
			else mListener.onFailedToLoadAd();
		});
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public AdSettings getAdSettings() {
		return mBanner.getAdSettings();
	}

	public void asyncLoadNewBanner() {
		mBanner.asyncLoadNewBanner();
	}

	public void show() {
		if (!mReady) return;
		mReady = false;
		// Nothing is displayed: a ready ad is reported as about to show and about to close in one
		// turn, where the SDK waits for the user to close it.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			mListener.onWillShow();
			mListener.onWillClose();
		});
	}

	public void destroy() {
		mBanner.destroy();
	}
}
