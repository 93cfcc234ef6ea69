// Stand-in for the Inneractive SDK's InneractiveAdView: a real view with only the members this
// project calls; no network.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * Load succeeds for a non-empty app id, answered on the main thread; the ad type is ignored and
 * destroy only drops the listener.
 */
public class InneractiveAdView extends FrameLayout {
	public enum AdType { Banner }

	public interface InneractiveBannerAdListener {
		void inneractiveBannerLoaded(InneractiveAdView adView);
		void inneractiveBannerFailed(InneractiveAdView adView, InneractiveErrorCode errorCode);
		void inneractiveBannerClicked(InneractiveAdView adView);
		void inneractiveBannerExpanded(InneractiveAdView adView);
		void inneractiveBannerCollapsed(InneractiveAdView adView);
		void inneractiveBannerResized(InneractiveAdView adView);
		void inneractiveAdWillOpenExternalApp(InneractiveAdView adView);
		void inneractiveInternalBrowserDismissed(InneractiveAdView adView);
	}

	private final String mAppId;
	private InneractiveBannerAdListener mListener = null;

	public InneractiveAdView(Context context, String appId, AdType adType) {
		super(context);
		mAppId = appId;
	}

	public void setBannerAdListener(InneractiveBannerAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			if (!TextUtils.isEmpty(mAppId)) mListener.inneractiveBannerLoaded(this);
			else mListener.inneractiveBannerFailed(this, InneractiveErrorCode.INVALID_INPUT);
		});
	}

	public void destroy() {
		mListener = null;
	}
}
