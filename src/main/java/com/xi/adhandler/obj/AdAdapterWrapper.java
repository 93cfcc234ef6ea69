/*
 * Base for per-SDK ad adapters. Load and show methods default to logging and returning false, and
 * the loaded queries fall back to one shared atomic flag. Ad types are bit flags, which two static
 * helpers format as codes or names. Adapters that call registerForAppCallbacks join a static
 * registry, and the host's static doStart/doPause/… calls fan out to their onX hooks. initAdapter
 * runs onCreate at most once per instance, on the UI thread.
 */
package com.xi.adhandler.obj;

import android.app.Activity;
import android.os.Build;

import com.xi.adhandler.util.XILog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdAdapterWrapper {
	public static final String TAG = "AdAdapterWrapper"; //$NON-NLS-1$
	/**
	 * One list shared by every adapter. There is no duplicate check, so an adapter registered
	 * twice gets each callback twice, and nothing shown removes entries.
	 */
	private static List<AdAdapterWrapper> sAppCallbacksRegistry = new ArrayList<AdAdapterWrapper>();
	
	private boolean mInitialized = false;

	/**
	 * Written by setAdLoaded and read by isAdLoaded and by the default isXAdLoaded methods.
	 */
	private AtomicBoolean mAdLoaded = new AtomicBoolean(false);

	public final void setAdLoaded(boolean state) {
		mAdLoaded.set(state);
	}
	
	public final boolean isAdLoaded() {
		return mAdLoaded.get();
	}
	
	
	/**
	 * The types are single bits that can be ORed, so 0x03 means banner plus interstitial.
	 */
	public static final int AD_NETWORK_BANNER = 0x01;
	public static final int AD_NETWORK_INTER =  0x02;
	public static final int AD_NETWORK_REWARDED = 0x04;
	public static final int AD_NETWORK_CUSTOM = 0x08;
	
	public static final String BANNER = "Banner";
	public static final String INTER = "Inter";
	public static final String REWARDED = "Rewarded Video";
	public static final String CUSTOM = "Custom";
	public static final String NONE = "";

	/**
	 * Builds one letter per set bit in the fixed order B, I, R, C. For example, 0x05 gives "BR"
	 * and 0 gives "".
	 */
	public static String getNetworkTypeCode(int supportedNetworkTypes) {
		return "" +
				(((supportedNetworkTypes & AdAdapterWrapper.AD_NETWORK_BANNER) > 0) ? "B" : "") +
				(((supportedNetworkTypes & AdAdapterWrapper.AD_NETWORK_INTER) > 0) ? "I" : "") +
				(((supportedNetworkTypes & AdAdapterWrapper.AD_NETWORK_REWARDED) > 0) ? "R" : "") +
				(((supportedNetworkTypes & AdAdapterWrapper.AD_NETWORK_CUSTOM) > 0) ? "C" : "");
	}

	/**
	 * Joins the names with no separator, so 0x03 gives "BannerInter". A single bit gives one name,
	 * and AdNetworkSettings uses the result that way.
	 */
	public static String getNetworkTypeString(int networkType) {
		return "" +
				(((networkType & AdAdapterWrapper.AD_NETWORK_BANNER) > 0) ? AdAdapterWrapper.BANNER : AdAdapterWrapper.NONE) +
				(((networkType & AdAdapterWrapper.AD_NETWORK_INTER) > 0) ? AdAdapterWrapper.INTER : AdAdapterWrapper.NONE) +
				(((networkType & AdAdapterWrapper.AD_NETWORK_REWARDED) > 0) ? AdAdapterWrapper.REWARDED : AdAdapterWrapper.NONE)+
				(((networkType & AdAdapterWrapper.AD_NETWORK_CUSTOM) > 0) ? AdAdapterWrapper.CUSTOM : AdAdapterWrapper.NONE);
	}
	
	public abstract String getSdkVersion();
	public abstract int getSupportedNetworkTypes();
	/**
	 * Minimum API level for the adapter; subclasses may override it to require a newer one.
	 */
	public int getMinOsVersion() {
		return Build.VERSION_CODES.HONEYCOMB;
	}
	
	protected String getTag() {
		// The simple class name, so log lines name the concrete subclass.
		return getClass().getSimpleName();
	}
	
	//------------------------------------------------------------------
	// Interface Methods
	//------------------------------------------------------------------
	public boolean loadBannerAd(Activity activity) {
		// Default loaders and showers only log a warning and return false; subclasses override the
		// types they support.
		XILog.w(getTag(), "loadBannerAd is not implemented");
		return false;
	}
	
	public boolean loadInterstitialAd(Activity activity) {
		XILog.w(getTag(), "loadInterstitialAd is not implemented");
		return false;
	}
	
	public boolean showInterstitialAd(Activity context) {
		XILog.w(getTag(), "showInterstitialAd is not implemented");
		return false;
	}
	
	public boolean isInterstitialAdLoaded() {
		XILog.v(getTag(), "isInterstitialAdLoaded is not implemented");
		// Default readiness checks log at verbose level and report the shared flag set by
		// setAdLoaded.
		return isAdLoaded();
	}
	
	public boolean loadRewardedVideoAd(Activity activity) {
		XILog.w(getTag(), "loadRewardedVideoAd is not implemented");
		return false;
	}
	
	public boolean showRewardedVideoAd(Activity context) {
		XILog.w(getTag(), "showRewardedVideoAd is not implemented");
		return false;
	}

	public boolean isRewardedVideoAdLoaded() {
		XILog.v(getTag(), "isRewardedVideoAdLoaded is not implemented");
		return isAdLoaded();
	}
	
	protected abstract void releaseAd();
	
	//------------------------------------------------------------------
	// Custom Ads
	//------------------------------------------------------------------
	public boolean loadCustomAd(Activity activity) {
		XILog.w(getTag(), "loadCustomAd is not implemented");
		return false;
	}
	
	public boolean showCustomAd(Activity context) {
		XILog.w(getTag(), "showInterstitialAd is not implemented");
		return false;
	}

	public boolean isCustomAdLoaded() {
		XILog.v(getTag(), "isCustomAdLoaded is not implemented");
		return isAdLoaded();
	}
	
	
	//------------------------------------------------------------------
	// Lifecycle Callbacks
	//------------------------------------------------------------------
	public synchronized void registerForAppCallbacks() {
		XILog.i(TAG, "Registering " + getTag() + " for App Callbacks");
		// Without this call, the static doX methods never reach this adapter's onX hooks.
		sAppCallbacksRegistry.add(this);
	}

	protected void onCreate(Activity activity, AdNetworkSettings netSettings) {
	}

	protected void onStart(Activity activity) {
	}
	
	protected void onPause(Activity activity) {
	}
	
	protected void onResume(Activity activity) {
	}
	
	protected void onStop(Activity activity) {
	}
	
	protected void onDestroy(Activity activity) {
	}
	
	public boolean onBackPressed() {
		// Defaults to true for adapters that do not handle the back key.
		return true;
	}

	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	// ------------------------
	// Static Interface
	// ------------------------

	public static void doStart(Activity activity) {
		// Adapters are notified in registration order; the other do methods work the same way.
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onStart(activity);
		}		
	}

	public static void doPause(Activity activity) {
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onPause(activity);
		}
	}

	public static void doResume(Activity activity) {
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onResume(activity);
		}
	}

	public static void doStop(Activity activity) {
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onStop(activity);
		}		
	}
	
	public static void doDestroy(Activity activity) {
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onDestroy(activity);
		}		
	}
	
	public static void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (AdAdapterWrapper adapter : sAppCallbacksRegistry) {
			adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}		
	}
	

	public final void initAdapter(final Activity activity, final AdNetworkSettings netSettings) {
		// mInitialized is set right after the call is made or posted. A second call before the
		// posted Runnable runs therefore does not post again.
		if (!mInitialized) {
			// Compares the main looper's thread with the caller's to decide between a direct call
			// and runOnUiThread.
			if (activity.getMainLooper().getThread() == Thread.currentThread()) {
				doCreateAdapter(activity, netSettings);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doCreateAdapter(activity, netSettings);
					}
				});
			}
			mInitialized = true;
		}
	}
	
	private void doCreateAdapter(Activity activity, AdNetworkSettings netSettings) 
	{
		// An exception from a subclass's onCreate is logged and not thrown on. The adapter still
		// counts as initialized.
		try {
			onCreate(activity, netSettings);
		} catch (Exception e) {
			XILog.e(TAG, "onCreate Exception in Adapter [" + netSettings + "]:" + e);
		}
	}
}
