/*
 * Connects the MMSDK library to AdAdapter for banner and interstitial ads. onCreate sets the SDK
 * log level and then initializes it with the application, and only logs a failure. Each load first
 * stores param2 as the site id in the SDK-wide AppInfo, then creates the ad for placement param1,
 * attaches a listener that passes events to the base handle* methods, and starts the request.
 * Because the AppInfo is global, the most recent load sets the site id for the whole SDK. Every
 * load and show returns true, and results arrive only through the handlers.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InlineAd;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMLog;
import com.millennialmedia.MMSDK;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

public final class MMediaAdapter extends AdAdapter {
	private static final String TAG = "MMediaAdapter";

	public static final String SDK_CLASS_NAME = "com.millennialmedia.MMSDK";
	public static final String SDK_NAME = "MMedia";
	public static final String NX_SDK_NAME = "MMNexage";

	InterstitialAd mInterstitialAd = null;
	InlineAd mBannerAd = null;

	public MMediaAdapter(AdNetworkSettings settings, Activity activity) {
		super(settings, activity);
	}

	@Override
	public String getSdkVersion() {
		return "6.3.0-b2ebd01";
	}

	@Override
	public int getMinOsVersion() {
		// Reports Jelly Bean as the lowest supported Android API level.
		return android.os.Build.VERSION_CODES.JELLY_BEAN;
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings settings) {
		// The log level is set before initialize, so it is in effect during SDK startup.
		MMLog.setLogLevel(XILog.sdkLogEnabled() ? Log.DEBUG : Log.ERROR);
		try {
			MMSDK.initialize(activity.getApplication());
		} catch (MMException e) {
			XILog.w(TAG, "Failed to initialize MM SDK!");
		}
	}

	@Override
	public boolean loadBannerAd(Activity activity) {
		try {
			// A new container is created for each load. The inline ad renders into it, and it is
			// this container, not the InlineAd, that handleAdLoaded receives.
			final RelativeLayout rl = new RelativeLayout(activity);
    
			rl.setLayoutParams(getBannerLayoutParams());

			final AdNetworkSettings settings = getNetworkSettings();

            final AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(settings.param2);
            // setAppInfo is static on MMSDK, so this site id replaces any set by an earlier load.
            MMSDK.setAppInfo(appInfo);

            mBannerAd = InlineAd.createInstance(settings.param1, rl);
			mBannerAd.setListener(new InlineAd.InlineListener() {

				@Override
				public void onRequestSucceeded(InlineAd inlineAd) {
					XILog.v(TAG, "onRequestSucceeded");
					handleAdLoaded(rl);
				}

				@Override
				public void onRequestFailed(InlineAd inlineAd,InlineAd.InlineErrorStatus errorStatus) {
					XILog.w(TAG, "onRequestFailed" + errorStatus.toString());
					handleAdLoadFailed();
				}

				@Override
				public void onClicked(InlineAd inlineAd) {
					XILog.v(TAG, "onClicked");
					handleAdClicked();
				}

				@Override
				public void onResize(InlineAd inlineAd, int width, int height) {
					XILog.v(TAG, "onResize");
				}

				@Override
				public void onResized(InlineAd inlineAd, int width, int height,	boolean toOriginalSize) {
					XILog.v(TAG, "onResized");
				}

				@Override
				public void onExpanded(InlineAd inlineAd) {
					XILog.v(TAG, "onExpanded");
				}

				@Override
				public void onCollapsed(InlineAd inlineAd) {
					XILog.v(TAG, "onCollapsed");
					// A collapse after expansion is reported as the ad closing.
					handleAdClosed();
				}

				@Override
				public void onAdLeftApplication(InlineAd inlineAd) {
					XILog.v(TAG, "onAdLeftApplication");
				}
				
			});
			
			final InlineAd.InlineAdMetadata meta = new InlineAd.InlineAdMetadata();
			// Every banner request is tagged with the "game" keyword.
			meta.setKeywords("game");
			// The size depends on isTablet: a tablet requests LEADERBOARD and any other device
			// requests BANNER.
			meta.setAdSize(isTablet() ? InlineAd.AdSize.LEADERBOARD :
				                        InlineAd.AdSize.BANNER );
			
			mBannerAd.request(meta);

		} catch (Exception e) {
			// Any exception, including runtime ones, becomes a failed load. The method returns
			// true on this path as well.
			XILog.e(TAG, "loadBannerAd Exception: " + e);
			handleAdLoadFailed();
			return true;
		}

		return true;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity) {
		try {
			final AdNetworkSettings settings = getNetworkSettings();

            final AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(settings.param2);
            MMSDK.setAppInfo(appInfo);

            mInterstitialAd = InterstitialAd.createInstance(settings.param1);
			mInterstitialAd.setListener(new InterstitialAd.InterstitialListener() {
				@Override
				public void onLoaded(InterstitialAd interstitialAd) {
					XILog.d(TAG, "Interstitial onLoaded");
					handleAdLoaded();
				}

				@Override
				public void onLoadFailed(InterstitialAd interstitialAd,
						InterstitialAd.InterstitialErrorStatus errorStatus) {
					XILog.w(TAG, "Interstitial onLoadFailed: " + errorStatus.toString());
					handleAdLoadFailed();
				}

				@Override
				public void onShown(InterstitialAd interstitialAd) {
					XILog.d(TAG, "Interstitial onShown");
					handleAdShown();
				}

				@Override
				public void onShowFailed(InterstitialAd interstitialAd,
						InterstitialAd.InterstitialErrorStatus errorStatus) {
					// A failed show is only logged, and no handler is called.
					XILog.e(TAG, "Interstitial onShowFailed: " + errorStatus.toString());
				}

				@Override
				public void onClosed(InterstitialAd interstitialAd) {
					XILog.d(TAG, "Interstitial onClosed");
					handleAdClosed();
				}

				@Override
				public void onClicked(InterstitialAd interstitialAd) {
					XILog.d(TAG, "Interstitial onClicked");
					handleAdClicked();
				}

				@Override
				public void onAdLeftApplication(
						InterstitialAd interstitialAd) {
					XILog.d(TAG, "Interstitial onAdLeftApplication");
				}

				@Override
				public void onExpired(InterstitialAd interstitialAd) {
					// Expiry is only logged. isInterstitialAdLoaded relies on isReady to exclude
					// expired ads.
					XILog.w(TAG, "Interstitial onExpired");
				}
			});

			// loading interstitial ad 
			mInterstitialAd.load(activity, null);
			
		} catch (MMException e) {
			// Only MMException is caught here, so other runtime exceptions propagate to the
			// caller.
			XILog.w(TAG, "loadInterstitialAd Exception: " + e);
			handleAdLoadFailed();
		}

		return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity) {
		try {
		    mInterstitialAd.show(activity);
		} catch (MMException e) {
			// A show error is only logged, and the method still returns true.
			XILog.w(TAG, "showInterstitialAd Exception: " + e);
		}
		
		return true;
	}

	@Override
	public boolean isInterstitialAdLoaded() {
		return (mInterstitialAd != null && mInterstitialAd.isReady());
	}

	@Override
	public void releaseAd() {
		if (mInterstitialAd != null) {
			// Listeners are cleared before each reference is dropped, so released ads no longer
			// call back into this adapter.
			mInterstitialAd.setListener(null);
			mInterstitialAd = null;
		}

        if (mBannerAd != null) {
            mBannerAd.setListener(null);
            mBannerAd = null;
        }
	}
}
