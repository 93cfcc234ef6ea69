// Stand-in for the Millennial Media SDK's InlineAd (a banner drawn into the caller's view): only
// the members this project calls; no network.
package com.millennialmedia;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

public class InlineAd {
	public enum AdSize { BANNER, LEADERBOARD }

	public interface InlineListener {
		void onRequestSucceeded(InlineAd inlineAd);
		void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);
		void onClicked(InlineAd inlineAd);
		void onResize(InlineAd inlineAd, int width, int height);
		void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);
		void onExpanded(InlineAd inlineAd);
		void onCollapsed(InlineAd inlineAd);
		void onAdLeftApplication(InlineAd inlineAd);
	}

	public static class InlineErrorStatus {
		private final String mDescription;

		InlineErrorStatus(String description) {
			mDescription = description;
		}

		@Override
		public String toString() {
			return mDescription;
		}
	}

	public static class InlineAdMetadata {
		public void setKeywords(String keywords) {
		}

		public void setAdSize(AdSize adSize) {
		}
	}

	private final String mPlacementId;
	private InlineListener mListener = null;

	private InlineAd(String placementId) {
		mPlacementId = placementId;
	}

	/**
	 * The container is ignored here, so nothing is ever added to it, unlike the Millennial Media
	 * SDK, which shows the banner in it.
	 */
	public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
		return new InlineAd(placementId);
	}

	public void setListener(InlineListener listener) {
		mListener = listener;
	}

	/**
	 * The metadata, including the ad size, is ignored; only the placement id decides the answer.
	 */
	public void request(InlineAdMetadata metadata) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			if (!TextUtils.isEmpty(mPlacementId)) mListener.onRequestSucceeded(this);
			else mListener.onRequestFailed(this, new InlineErrorStatus("No placement id"));
		});
	}
}
