/*
 * Wraps the Epom ad-client SDK for banner and interstitial ads. The two SDK views are static, so
 * all instances share them. Each load destroys the previous view, builds a new one from a
 * parameter map (key from param1, ad type, server) and attaches the calling instance's listener.
 * That listener turns SDK events into the base-class handle* calls according to the instance's
 * network type. releaseAd detaches and destroys only the view that matches that type.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.adclient.android.sdk.listeners.ClientAdListener;
import com.adclient.android.sdk.type.AdType;
import com.adclient.android.sdk.type.ParamsType;
import com.adclient.android.sdk.view.AbstractAdClientView;
import com.adclient.android.sdk.view.AdClientInterstitial;
import com.adclient.android.sdk.view.AdClientView;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.HashMap;

public final class EpomAdapter extends AdAdapter {
    public final static String SDK_NAME = "Epom";
    public static final String SDK_CLASS_NAME = "com.adclient.android.sdk.view.AdClientView";
    
	private final static String TAG = "EpomAdapter";
	
	/**
	 * Static so that onPause/onResume on any instance pauses or resumes both views. A new load
	 * destroys the previous view before replacing it.
	 */
	private static AdClientView sBanner = null;
	private static AdClientInterstitial sInterstitial = null;
	
	/**
	 * One listener per adapter instance, so getNetworkType inside it refers to the adapter that
	 * started the load.
	 */
	private final ClientAdListener mAdListener = new ClientAdListener() {

		@Override
		public void onReceivedAd(AbstractAdClientView view) {
			XILog.d(TAG, getNetworkTypeString() + " onReceivedAd");
			
			// An interstitial reports shown when the ad is received, and loaded from onLoadingAd
			// instead. A banner hands the shared sBanner view to handleAdLoaded. Any other type
			// ignores this event.
			if ( getNetworkType() == AdAdapterWrapper.AD_NETWORK_INTER )
				handleAdShown();
			else if ( getNetworkType() == AdAdapterWrapper.AD_NETWORK_BANNER )
				handleAdLoaded(sBanner);
		}

		@Override
		public void onFailedToReceiveAd(AbstractAdClientView view) {
			XILog.w(TAG, getNetworkTypeString() + " onFailedToReceiveAd");
			handleAdLoadFailed();
		}

		@Override
		public void onShowAdScreen(AbstractAdClientView view) {
			handleAdShown();
			XILog.d(TAG, getNetworkTypeString() + " onShowAdScreen");
		}

		@Override
		public void onLoadingAd(AbstractAdClientView view, String url) {
			XILog.d(TAG, getNetworkTypeString() + " onLoadingAd: " + url);
			
			// Loaded is reported only for an interstitial whose static view already says its ad is
			// loaded.
			if ( getNetworkType() == AdAdapterWrapper.AD_NETWORK_INTER
					&& sInterstitial.isAdLoaded() ) {
				handleAdLoaded();
			}
		}

		@Override
		public void onClosedAd(AbstractAdClientView view) {
			handleAdClosed();
			XILog.d(TAG, getNetworkTypeString() + " onClosedAd");
		}
	};
	
	@Override
	public String getSdkVersion() {
		// Fixed version string; it is not read from the SDK.
		return "2.9";
	}

	@Override
	public int getMinOsVersion() {
		return android.os.Build.VERSION_CODES.JELLY_BEAN;
	}
	
	@Override
	public int getSupportedNetworkTypes() {
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
	}

	public EpomAdapter(AdNetworkSettings networkSettings, Activity activity) {
		super(networkSettings, activity);
	}

	@Override
	public void onCreate(Activity activity, AdNetworkSettings networkSettings) {
		// No SDK setup is needed here; views are created and configured per load.
		registerForAppCallbacks();
	}

	@Override
	public void onPause(Activity activity) {
    	XILog.v(TAG, "Epom.onPause");
		
		if ( sBanner != null )
			sBanner.pause();

		if ( sInterstitial != null )
			sInterstitial.pause();
	}

	@Override
	public void onResume(Activity activity) {
    	XILog.v(TAG, "Epom.onResume");

		if ( sBanner != null )
			sBanner.resume();

		if ( sInterstitial != null )
			sInterstitial.resume();
	}
	
	@Override
	public boolean loadBannerAd(Activity activity) {
		AdNetworkSettings settings = getNetworkSettings();
		
		if ( sBanner != null )
			sBanner.destroy();
		sBanner = new AdClientView(activity);
		
		HashMap<ParamsType, Object> map = new HashMap<ParamsType, Object>();
		map.put(ParamsType.KEY, settings.param1);
		// Tablets request a 728x90 banner, and other devices request 320x50.
		map.put(ParamsType.ADTYPE, isTablet() ? 
									AdType.BANNER_728X90.toString() : AdType.BANNER_320X50.toString());
		map.put(ParamsType.AD_SERVER_URL, "http://appservestar.com/");
		map.put(ParamsType.REFRESH_INTERVAL, 0);
        
		sBanner.setConfiguration(map);                
        sBanner.addClientAdListener(mAdListener);
        // init starts the banner request and the method returns true at once. The result comes
        // back through onReceivedAd or onFailedToReceiveAd.
        sBanner.init();
		
        return true;
	}

	@Override
	public boolean loadInterstitialAd(Activity activity) {
		AdNetworkSettings settings = getNetworkSettings();
		
		if ( sInterstitial != null )
			sInterstitial.destroy();
		sInterstitial = new AdClientInterstitial(activity);
        HashMap<ParamsType, Object> map = new HashMap<ParamsType, Object>();
        map.put(ParamsType.KEY, settings.param1);
        map.put(ParamsType.ADTYPE, AdType.INTERSTITIAL.toString());               
        map.put(ParamsType.AD_SERVER_URL, "http://appservestar.com/");

        map.put(ParamsType.TEXT_ALIGN, "center"); 

        sInterstitial.setConfiguration(map);
        sInterstitial.addClientAdListener(mAdListener);
        // Loading is asynchronous. Loaded, failed and shown reach the listener later.
        sInterstitial.load();
        
		return true;
	}

	@Override
	public boolean showInterstitialAd(Activity activity) {
		// Assumes loadInterstitialAd ran first, since sInterstitial is only created there.
		sInterstitial.show();
		
		return true;
	}
	
	@Override
	public void releaseAd() {
		int networkType = getNetworkType();
		
		// The listener is removed before destroy, so this adapter gets no further events from the
		// view. The static field is then nulled so that later pause and resume calls skip it.
		if ( networkType == AdAdapterWrapper.AD_NETWORK_BANNER ) {
			if ( sBanner != null ) {
				sBanner.removeClientAdListener(mAdListener);
				sBanner.destroy();
				sBanner = null;
			}
		}
		else if ( networkType == AdAdapterWrapper.AD_NETWORK_INTER ) {
			if ( sInterstitial != null ) {
				sInterstitial.removeClientAdListener(mAdListener);
				sInterstitial.destroy();
				sInterstitial = null;
			}
		}
	}
}
