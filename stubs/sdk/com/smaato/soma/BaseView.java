// Stand-in for the Smaato SDK's BaseView: a real view with only the members this project calls;
// no network. A request succeeds when the publisher and adspace ids are set (above 0).
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseView extends FrameLayout implements AdDownloaderInterface {
	private final AdSettings mAdSettings = new AdSettings();
	private final List<AdListenerInterface> mAdListeners = new ArrayList<>();

	public BaseView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return mAdSettings;
	}

	public void addAdListener(AdListenerInterface listener) {
		mAdListeners.add(listener);
	}

	public void removeAdListener(AdListenerInterface listener) {
		mAdListeners.remove(listener);
	}

	boolean hasIds() {
		return mAdSettings.mPublisherId > 0 && mAdSettings.mAdspaceId > 0;
	}

	/**
	 * Nothing is downloaded: the outcome comes from the ids alone, while Smaato's view fetches an
	 * ad from its server.
	 */
	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			final boolean ok = hasIds();
			ReceivedBannerInterface banner = new ReceivedBannerInterface() {
				@Override
				public ErrorCode getErrorCode() {
					return ok ? ErrorCode.NO_ERROR : ErrorCode.NO_AD_AVAILABLE;
				}

				@Override
				public String getErrorMessage() {
					return ok ? "" : "No publisher or adspace id";
				}
			};
			for (AdListenerInterface l : new ArrayList<>(mAdListeners)) l.onReceiveAd(this, banner);
		});
	}

	public void destroy() {
		mAdListeners.clear();
	}
}
