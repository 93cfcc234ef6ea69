// Stand-in for the TapIt (Phunware) SDK's PwBannerAdView (a banner view): only the members this
// project calls; no network.
package com.phunware.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class PwBannerAdView extends FrameLayout {
	public interface BannerAdListener {
		void onReceiveBannerAd(PwBannerAdView bannerAd);
		void onBannerAdError(PwBannerAdView bannerAd, String error);
		void onBannerAdFullscreen(PwBannerAdView bannerAd);
		void onBannerAdDismissFullscreen(PwBannerAdView bannerAd);
		void onBannerAdLeaveApplication(PwBannerAdView bannerAd);
	}

	private BannerAdListener mListener;
	private boolean mRequesting;

	public PwBannerAdView(Context context) {
		super(context);
	}

	// Nothing refreshes here, so the interval is not kept.
	public void setAdUpdateInterval(int seconds) {
	}

	public void setListener(BannerAdListener listener) {
		mListener = listener;
	}

	// Answers later on the main thread, unless stopped first: a banner for a zone, an error without one.
	public void startRequestingAdsForZone(String zone) {
		final boolean ok = !TextUtils.isEmpty(zone);
		mRequesting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mRequesting || mListener == null) return;
			if (ok) mListener.onReceiveBannerAd(this);
			else mListener.onBannerAdError(this, "No zone id");
		});
	}

	public void stopRequestingAds() {
		mRequesting = false;
	}
}
