/*
 * Wraps the Greystripe (Conversant) SDK for banner and fullscreen interstitial ads, keeping both
 * views per instance. A single listener serves both views and maps fetch failure, fetch success,
 * click-through and dismissal onto the base-class handlers. Expansion, collapse and resize are
 * only logged. Loads return true at once, and their results arrive through the listener.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;
import com.greystripe.sdk.GSLeaderboardAdView;
import com.greystripe.sdk.GSMobileBannerAdView;
import com.greystripe.sdk.GSSdkInfo;
import com.greystripe.sdk.core.BannerView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class GreystripeAdapter extends AdAdapter {
	private final static String TAG = "GreystripeAdapter";
	
	public final static String SDK_NAME = "Conversant";
    public static final String SDK_CLASS_NAME = "com.greystripe.sdk.GSMobileBannerAdView";
    
	private BannerView mAdBanner = null;
	private GSFullscreenAd mFullscreenAd = null;
	
	/**
	 * Shared by the banner and the fullscreen ad. getNetworkTypeString only tags the log lines.
	 */
	final GSAdListener adListener = new GSAdListener() {
		@Override
		public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
			XILog.w(TAG, getNetworkTypeString() + " onFailedToFetchAd " + errorCode);
			handleAdLoadFailed();
		}

		@Override
		public void onFetchedAd(GSAd ad) {
			XILog.i(TAG, getNetworkTypeString() + " onFetchedAd");
			// Hands mAdBanner to handleAdLoaded as the view to show.
			handleAdLoaded(mAdBanner);
		}

		@Override
		public void onAdClickthrough(GSAd ad) {
			XILog.v(TAG, getNetworkTypeString() + " onAdClickthrough");
			handleAdClicked();
		}

		@Override
		public void onAdDismissal(GSAd ad) {
			XILog.v(TAG, getNetworkTypeString() + " onAdDismissal");
			handleAdClosed();
		}

		@Override
		public void onAdExpansion(GSAd ad) {
			XILog.v(TAG, getNetworkTypeString() + " onAdExpansion");
		}

		@Override
		public void onAdCollapse(GSAd ad) {
			XILog.v(TAG, getNetworkTypeString() + " onAdCollapse");
		}

		@Override
		public void onAdResize(GSAd ad, int width, int height, int offsetX, int offsetY) {
			XILog.v(TAG, getNetworkTypeString() + " onAdResize");
		}
	};
	
	public GreystripeAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}

	@Override
	public String getSdkVersion() {
		return GSSdkInfo.getVersion();
	}

	@Override
	public int getSupportedNetworkTypes() {
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
	}

	@Override
	public boolean loadBannerAd(Activity activity) {
		AdNetworkSettings settings = getNetworkSettings();
		// Tablets get the leaderboard view, and other devices the mobile banner. Both are built
		// from param1.
		mAdBanner = isTablet() ? 
						new GSLeaderboardAdView(activity, settings.param1) :
							new GSMobileBannerAdView(activity, settings.param1);
		mAdBanner.setLayoutParams(getBannerLayoutParams());
		mAdBanner.addListener(adListener);
		// refresh starts the fetch. onFetchedAd or onFailedToFetchAd reports the result.
		mAdBanner.refresh();
		
		return true;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity) {
		AdNetworkSettings settings = getNetworkSettings();
		mFullscreenAd = new GSFullscreenAd(activity, settings.param1);
		mFullscreenAd.addListener(adListener);
		mFullscreenAd.fetch();
		
        return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity) {
		mFullscreenAd.display();
		
		// Shown is reported right after display, because none of the listener's callbacks signals
		// a display.
		handleAdShown();
		
		return true;
	}
	
	@Override
	public boolean isInterstitialAdLoaded() {
		// False before any load and after releaseAd, because the field is then null.
		return mFullscreenAd != null && mFullscreenAd.isAdReady();
	}

	@Override
	public void releaseAd() {
		// Clears both views whatever the network type, removing the listener from each first so
		// that no later events reach this adapter.
		if ( mFullscreenAd != null ) {
			mFullscreenAd.removeListener(adListener);
			mFullscreenAd = null;
		}
		
		if ( mAdBanner != null ) {
			mAdBanner.removeListener(adListener);
			mAdBanner = null;
		}
	}
}
