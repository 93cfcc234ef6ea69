/*
 * Connects the Inneractive SDK to AdAdapter for banner ads only. onCreate initializes the ad
 * manager. loadBannerAd builds an ad view from the app id in param1 with the base layout params,
 * attaches a listener that passes SDK events to the base handle* methods, and starts loading.
 * releaseAd detaches the listener and destroys the view.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.util.Log;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class InneractiveAdapter extends AdAdapter {
	private static final String TAG = "InneractiveAdapter";
	
	public static final String SDK_CLASS_NAME = "com.inneractive.api.ads.sdk.InneractiveAdView";
	public static final String SDK_NAME = "Inneractive";

	private InneractiveAdView mBannerAd = null;

	public InneractiveAdapter(AdNetworkSettings settings, Activity activity) {
		super(settings, activity);
	}

	@Override
	public String getSdkVersion() {
		// Returns a fixed string instead of asking the SDK for its version.
		return "6.2.0";
	}

	@Override
	public int getSupportedNetworkTypes() {
		return AdAdapterWrapper.AD_NETWORK_BANNER;
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings settings) {
		InneractiveAdManager.initialize(activity);
        // When SDK logging is off, no call is made, so the SDK keeps its own default level.
        if (XILog.sdkLogEnabled())
            InneractiveAdManager.setLogLevel(Log.VERBOSE);
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public boolean loadBannerAd(Activity activity) {

		final AdNetworkSettings settings = getNetworkSettings();

		mBannerAd = new InneractiveAdView(activity, settings.param1, InneractiveAdView.AdType.Banner);
		
		// The base layout params are used as they are, with no size override.
		mBannerAd.setLayoutParams(getBannerLayoutParams());
		
		mBannerAd.setBannerAdListener(new InneractiveAdView.InneractiveBannerAdListener(){

			@Override
			public void inneractiveBannerLoaded(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveBannerLoaded");
				// The listener is removed on the first successful load. After that, clicks,
				// collapses and failures on this view are no longer passed on.
				mBannerAd.setBannerAdListener(null);
				// The ad view itself is handed over as the banner to display.
				handleAdLoaded(mBannerAd);
			}

			@Override
			public void inneractiveBannerFailed(InneractiveAdView adView, InneractiveErrorCode errorCode) {
				XILog.w(TAG, "inneractiveBannerFailed: " + errorCode.toString());
				handleAdLoadFailed();
			}
			

			@Override
			public void inneractiveBannerClicked(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveBannerClicked");
				handleAdClicked();
			}
			

			@Override
			public void inneractiveBannerExpanded(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveBannerExpanded");
			}

			@Override
			public void inneractiveBannerCollapsed(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveBannerCollapsed");
				// A collapse, the end of an expanded state, is reported as the ad closing.
				handleAdClosed();
			}

			@Override
			public void inneractiveBannerResized(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveBannerResized");
			}

			@Override
			public void inneractiveAdWillOpenExternalApp(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveAdWillOpenExternalApp");
			}

			@Override
			public void inneractiveInternalBrowserDismissed(InneractiveAdView adview) {
				XILog.d(TAG, "inneractiveInternalBrowserDismissed");
			}

		});
		
		mBannerAd.loadAd();

		return true;
	}

	@Override
	public void releaseAd() {
		if (mBannerAd != null) {
			// The listener is detached before destroy() so a destroyed view cannot call back into
			// this adapter.
			mBannerAd.setBannerAdListener(null);
			mBannerAd.destroy();
			mBannerAd = null;
		}
	}
}
