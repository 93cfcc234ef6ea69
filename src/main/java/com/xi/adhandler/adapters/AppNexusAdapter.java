/*
 * Wraps the AppNexus SDK as an AdAdapter that loads banner and interstitial ads and turns SDK
 * callbacks into the base class's handle* events. Both ad views are built from the network
 * settings, with param1 passed through getAdId as the placement, and they share one listener.
 * Loaded, failed, expanded, collapsed and clicked events are therefore reported the same way for
 * either format. releaseAd detaches that listener and destroys whichever views exist.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * AppNexusAdapter for AppNexus ad network
 */
public final class AppNexusAdapter extends AdAdapter {

	public static final String SDK_CLASS_NAME = "com.appnexus.opensdk.BannerAdView";
	public static final String SDK_NAME = "AppNexus";
	
	private static final String TAG = "AppNexusAdapter";

    public AppNexusAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "2.15.1";
    }

    // banner and interstitial
    @Override
    public int getSupportedNetworkTypes() {
        // Both format flags are combined with bitwise OR into one value.
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }
    
    /**
     * Each is set by its load method and set back to null by releaseAd.
     */
    BannerAdView mBanner = null;
    InterstitialAdView mInterstitial = null;
    
	@Override
    public boolean loadBannerAd(Activity activity) {
	    
	    AdNetworkSettings adNetworkSettings = getNetworkSettings();
	    
        mBanner = new BannerAdView(activity);
        
        mBanner.setPlacementID(getAdId(adNetworkSettings.param1));
        mBanner.setAdSize(getBannerWidth(), getBannerHeight());
        // An interval of 0 turns off the SDK's own refresh, so a new banner is requested only by
        // another call to loadBannerAd.
        mBanner.setAutoRefreshInterval(0);
        mBanner.setShouldServePSAs(true);
        mBanner.setOpensNativeBrowser(true);
        
        mBanner.setAdListener(adListener);
                        
        // The banner loads without being attached to a layout, and the view reaches the caller
        // through handleAdLoaded once onAdLoaded fires. The method returns true at once, so
        // success or failure is known only from the callbacks.
        mBanner.loadAdOffscreen();
        
        return true;
    }
	
	 //
     // Interstitial Ads
     //
     
     @Override
     public boolean loadInterstitialAd(Activity activity) {
         
         AdNetworkSettings adNetworkSettings = getNetworkSettings();
         
         mInterstitial = new InterstitialAdView(activity);
         mInterstitial.setPlacementID(getAdId(adNetworkSettings.param1));
         mInterstitial.setAdListener(adListener);
         mInterstitial.loadAd();
         
         return true;
     }
     
     /**
      * One listener serves both the banner and the interstitial, and getNetworkTypeString in the
      * log lines shows which format an event came from.
      */
     final AdListener adListener = new AdListener() {
         @Override
         public void onAdLoaded(AdView adView) {
             
             XILog.i(TAG, getNetworkTypeString() + " onAdLoaded");
             
             // The loaded AdView is passed on so the caller can place a banner; for an
             // interstitial the same view is passed.
             handleAdLoaded(adView);
         }

        @Override
        public void onAdRequestFailed(AdView adView, ResultCode errorCode) {
            
            XILog.w(TAG, getNetworkTypeString() + " onAdRequestFailed: " + errorCode);
            
            handleAdLoadFailed();
        }

    	@Override 
    	public void onAdExpanded(AdView adView) {
            // Expansion is reported as the ad being shown, and collapse below is reported as it
            // being closed.
            XILog.d(TAG, getNetworkTypeString() + " onAdExpanded");
            handleAdShown();
        }
        
		@Override
		public void onAdCollapsed(AdView adView) {
	        XILog.d(TAG, getNetworkTypeString() + " onAdCollapsed");
	        handleAdClosed();
        }
		
		@Override
		public void onAdClicked(AdView adView) {
            XILog.d(TAG, "onAdClicked");
            handleAdClicked();
        }
    };

    @Override
     public boolean showInterstitialAd(Activity activity) {
    	// Requires loadInterstitialAd to have created mInterstitial; true is returned without
    	// checking the outcome of show.
    	mInterstitial.show();
         return true;
     }

    @Override
    public void releaseAd() {

        if (mInterstitial != null) {
            // The listener is cleared before destroy, so no callback from the torn-down view
            // reaches this adapter.
            mInterstitial.setAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
        }
        
        if (mBanner != null) {
        	mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }
}
