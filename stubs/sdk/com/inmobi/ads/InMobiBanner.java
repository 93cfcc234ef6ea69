// Stand-in for the InMobi SDK's InMobiBanner: a real view with only the members this project
// calls; no network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Load succeeds for any positive placement id, answered on the main thread; the auto-refresh flag
 * is ignored.
 */
public class InMobiBanner extends FrameLayout {
	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);
		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
		void onAdDisplayed(InMobiBanner banner);
		void onAdDismissed(InMobiBanner banner);
		void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
		void onUserLeftApplication(InMobiBanner banner);
		void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
	}

	private final long mPlacementId;
	private BannerAdListener mListener = null;

	public InMobiBanner(Context context, long placementId) {
		super(context);
		mPlacementId = placementId;
	}

	public void setEnableAutoRefresh(boolean enabled) {
	}

	public void setListener(BannerAdListener listener) {
		mListener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener == null) return;
			if (mPlacementId > 0) mListener.onAdLoadSucceeded(this);
			else mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("No placement id"));
		});
	}
}
