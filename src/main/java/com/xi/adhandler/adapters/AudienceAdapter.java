/*
 * Wraps the Facebook Audience Network SDK as an AdAdapter for banner and interstitial ads, using
 * param1 from the network settings as the placement id for both. Each load method creates a new
 * SDK object, attaches an anonymous listener that maps SDK callbacks to the base class's handle*
 * methods, and starts the request. The result is known only through those callbacks.
 * isInterstitialAdLoaded asks the SDK directly, and releaseAd destroys whatever has been created.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

/**
 * Facebook Audience Network Adapter
 */
public final class AudienceAdapter extends AdAdapter {
	
    public static final String SDK_CLASS_NAME = "com.facebook.ads.AdView";
    public static final String SDK_NAME = "Audience";
    
    private static final String TAG = "AudienceAdapter";

    public AudienceAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }
    
    @Override
    public String getSdkVersion() {
        return "4.19.0";
    }

    // banner and interstitial
    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }
    
    private AdView      mAdBannerView = null;
    private InterstitialAd mInterstitialAd = null;
    
    @Override
    public boolean loadBannerAd(Activity activity) {
        
        AdNetworkSettings adNetworkSettings = getNetworkSettings();
        
        try {
            
            // The size is fixed at the SDK's 320 by 50 banner, and param1 serves as the placement
            // id.
            mAdBannerView = new AdView(activity, adNetworkSettings.param1, AdSize.BANNER_320_50);
            
            mAdBannerView.setLayoutParams(getBannerLayoutParams());
            
            // The banner is wrapped in this LinearLayout, and it is the container, not the AdView,
            // that handleAdLoaded hands on. It is final so the anonymous listener below can
            // capture it.
            final LinearLayout linearLayout = new LinearLayout(activity);        
            
            linearLayout.addView(mAdBannerView);
            
            mAdBannerView.setAdListener(new AdListener() {
            	
				@Override
                public void onError(Ad ad, AdError error) {
                	XILog.w(TAG, "onError " + error.toString());
                	
                	// A load error is reported as a failed load; the banner view is kept until
                	// releaseAd.
                	handleAdLoadFailed();
                    
                }
                
                @Override
                public void onAdLoaded(Ad ad) {
                	XILog.d(TAG, "onAdLoaded");
                	
                	handleAdLoaded(linearLayout);
                    
                }
                
                public void onAdClicked(Ad ad) {
                	XILog.d(TAG, "onAdClicked");
                	
                	handleAdClicked();
                    
                }
                
            });
            
            mAdBannerView.loadAd();
        }
        catch (Exception ex) {
        	// Any exception while building or requesting the banner is logged and reported as a
        	// failed load, so the caller still hears back. The method returns true either way.
        	XILog.e(TAG, ex.toString());
        	handleAdLoadFailed();
        }
        
        return true;
    }
    
    @Override
    public boolean loadInterstitialAd(Activity activity) {
        
        AdNetworkSettings adNetworkSettings = getNetworkSettings();
        
        mInterstitialAd = new InterstitialAd(activity, adNetworkSettings.param1);
        
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                XILog.d(TAG, "onInterstitialDisplayed");
                // Display and dismissal map to shown and closed, so the caller sees the same
                // events as for the other adapters' interstitials.
                handleAdShown();
            }
            
            
            @Override
            public void onInterstitialDismissed(Ad ad) {
                XILog.d(TAG, "onInterstitialDismissed");
                handleAdClosed();
            }
            
            
            @Override
            public void onError(Ad ad, AdError adError) {
            	XILog.w(TAG, "Interstitial onError: " + adError.getErrorMessage());
                handleAdLoadFailed();
            }
            
            @Override
            public void onAdLoaded(Ad ad) {
                XILog.d(TAG, "Interstitial onAdLoaded");
                handleAdLoaded();
            }
            
            
            @Override
            public void onAdClicked(Ad ad) {
                XILog.d(TAG, "Interstitial onAdClicked");
                handleAdClicked();   
            }
        });
        
        mInterstitialAd.loadAd();
        
        return true;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        
        // show returns false when the SDK cannot display the ad; that case is only logged and true
        // is still returned. mInterstitialAd must already exist from loadInterstitialAd.
        if(!mInterstitialAd.show()) {
            XILog.w(TAG, "showInterstitialAd Failed to display Interstitial");
        }

        return true;
    }
    
    @Override
    public boolean isInterstitialAdLoaded() {
        // False before any interstitial load and after releaseAd, because the field is null then;
        // otherwise the SDK's own loaded flag decides.
        return ( ( mInterstitialAd != null ) && ( mInterstitialAd.isAdLoaded() ) );
    }
    
    
    @Override
    public void releaseAd() {
        
        // Listeners are cleared before the ads are destroyed and the references dropped, so late
        // SDK callbacks do not reach this adapter.
        if (mInterstitialAd != null) {
        	mInterstitialAd.setAdListener(null);
        	mInterstitialAd.destroy();
        	mInterstitialAd = null;
        }
        
        if ( mAdBannerView != null ) {
            mAdBannerView.setAdListener(null);
            mAdBannerView.destroy();
            mAdBannerView = null;
        }
    }
}
