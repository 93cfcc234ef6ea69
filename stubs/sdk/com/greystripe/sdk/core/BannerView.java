// Stand-in for the Greystripe SDK's core BannerView: a real view with only the members this
// project calls; no network.
package com.greystripe.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Refresh succeeds only for a non-empty ad id, answered on the main thread; no server is asked.
 */
public abstract class BannerView extends FrameLayout implements GSAd {
	private final String mAdId;
	private final List<GSAdListener> mListeners = new ArrayList<>();

	protected BannerView(Context context, String adId) {
		super(context);
		mAdId = adId;
	}

	public void addListener(GSAdListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(GSAdListener listener) {
		mListeners.remove(listener);
	}

	public void refresh() {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (GSAdListener l : new ArrayList<>(mListeners)) {
				if (!TextUtils.isEmpty(mAdId)) l.onFetchedAd(this);
				else l.onFailedToFetchAd(this, GSAdErrorCode.INVALID_APPLICATION_ID);
			}
		});
	}
}
