/*
 * Wraps the AppLovin SDK as an AdAdapter for interstitial and rewarded video ads. onCreate
 * initializes the SDK. loadInterstitialAd builds a dialog with display, click and video listeners
 * and asks the ad service for the next interstitial, while loadRewardedVideoAd preloads an
 * incentivized interstitial. Both loads share loadListener, which stores the received ad in
 * mInterstitialAd and reports success. The show methods hand the listeners to the SDK, so display,
 * hide, click and completed playback become handle* events, and releaseAd detaches the dialog's
 * listeners and drops every reference.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.Map;

/**
 * AppLovin ad adapter
 */
public final class ApplovinAdapter extends AdAdapter {
    
    public static final String SDK_CLASS_NAME = "com.applovin.sdk.AppLovinAd";
    
    public static final String SDK_NAME = "AppLovin";
    
    private static final String TAG = "ApplovinAdapter";
    
    public ApplovinAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }
    
    @Override
    public String getSdkVersion() {
        
        // Returned when the SDK class or its VERSION field cannot be read by reflection.
        String sdkVersion = "unknown";
        
        try {
            
            if ( Class.forName("com.applovin.sdk.AppLovinSdk") != null ) {
                // VERSION is a static field, so get is called with a null instance. The cast
                // assumes it holds a String, and a failing cast is caught below just like a
                // missing class.
                sdkVersion = (String) Class.forName("com.applovin.sdk.AppLovinSdk").getField("VERSION").get(null);
            }
        }
        catch (Exception e) {
            XILog.v(TAG, "No Class For SDK: [com.applovin.sdk.AppLovinSdk] " + e);
        }

        return sdkVersion;
    }
    
    // interstitial and rewarded video
    @Override
    public int getSupportedNetworkTypes() {
        // Both format flags are combined with bitwise OR; banners are not among them.
        return AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED;
    }
    
    @Override
    public void onCreate(Activity activity, AdNetworkSettings adNetworkSettings) {
        // Starts the SDK with the activity before any ad is requested; the load methods later
        // fetch the instance through AppLovinSdk.getInstance.
        AppLovinSdk.initializeSdk(activity);
    }
    
    private AppLovinAd mInterstitialAd  = null;
    // IMPORTANT: HOLD A REFERENCE TO THIS AppLovinInterstitialAdDialog!
    private AppLovinInterstitialAdDialog mInterstitialAdDialog = null;
    
    @Override
    public boolean loadInterstitialAd(Activity activity) {
        
        // Clears the previous ad so a show call cannot render it while the new request is pending;
        // adReceived sets it again.
        mInterstitialAd = null;
        
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        
        XILog.d(TAG, "loadInterstitialAd");
        
        mInterstitialAdDialog = AppLovinInterstitialAd.create(sdk, activity);
        mInterstitialAdDialog.setAdDisplayListener(displayListener);
        mInterstitialAdDialog.setAdClickListener(clickListener);
        mInterstitialAdDialog.setAdVideoPlaybackListener(videoPlaybackListener);

        // The request is asynchronous: the result arrives in loadListener, and this method returns
        // true whether or not an ad comes back.
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
        
        return true;
    }
    
    /**
     * Shared by the interstitial and rewarded loads, so a rewarded preload also writes its ad into
     * mInterstitialAd; only the interstitial show path reads that field.
     */
    final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd ad) {

            XILog.d(TAG, getNetworkTypeString() + " adReceived");
            
            mInterstitialAd = ad;
            
            handleAdLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            
            XILog.w(TAG, getNetworkTypeString() + " failedToReceiveAd: " + errorCode);
            
            handleAdLoadFailed();
        }

    };
    
    final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd ad) {
            XILog.d(TAG, getNetworkTypeString() + " adDisplayed");
            
            // Display and hide map to shown and closed for both formats, because the same listener
            // is set on the dialog and passed to the rewarded show call.
            handleAdShown();
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            
            XILog.d(TAG, getNetworkTypeString() + " adHidden");
            
            handleAdClosed();
        }
        
    };
    
    final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            XILog.d(TAG, getNetworkTypeString() + " videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed,
                boolean fullyWatched) {
            
            XILog.d(TAG, getNetworkTypeString() + " videoPlaybackEnded percentViewed: ["+percentViewed+"] wasFullyViewed: ["+fullyWatched+"]");

            // A reward is reported only when the video was watched to the end and this adapter
            // runs as the rewarded network. A fully watched interstitial video, for example, is
            // only logged.
            if (fullyWatched) {
                
                if ( getNetworkType() == AdAdapterWrapper.AD_NETWORK_REWARDED ) {
                    handleAdRewarded();
                }
            }
        }
    };
    
    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            XILog.d(TAG, getNetworkTypeString() + " adClicked");
            
            handleAdClicked();
        }
    };
    
    /**
     * Only logs the server-side reward outcomes; the reward itself is granted from
     * videoPlaybackEnded, not from userRewardVerified.
     */
    AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userRewardVerified(AppLovinAd ad, Map response) {
            XILog.d(TAG, getNetworkTypeString() + " userRewardVerified");
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map response) {
            XILog.w(TAG, getNetworkTypeString() + " userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map response) {
            XILog.w(TAG, getNetworkTypeString() + " userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            XILog.w(TAG, getNetworkTypeString() + " validationRequestFailed");
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
            XILog.i(TAG, getNetworkTypeString() + " userDeclinedToViewAd");
        }
    };
    
    @Override
    public boolean showInterstitialAd(Activity activity) {
        
        // Renders the ad stored by adReceived through the dialog created in loadInterstitialAd, so
        // a load must have completed first.
        mInterstitialAdDialog.showAndRender(mInterstitialAd);
        
        return true;
    }
    
    //
    // Reward Video
    //
    private AppLovinIncentivizedInterstitial mRewardedVideo = null;
    
    @Override
    public boolean loadRewardedVideoAd(Activity activity) {
        
        // A new incentivized interstitial is created on each load and preloaded with the shared
        // loadListener. Its success or failure therefore goes through the same handlers as the
        // interstitial's.
        mRewardedVideo = AppLovinIncentivizedInterstitial.create(activity);
        mRewardedVideo.preload(loadListener);
        
        return true;
    }
    
    @Override
    public boolean showRewardedVideoAd(Activity activity) {
        
        // Every listener is passed here, so display, hide, click and playback end are reported for
        // the rewarded ad exactly as for the interstitial dialog.
        mRewardedVideo.show(activity, rewardListener, videoPlaybackListener, displayListener, clickListener);
        
        return true;
    }
    
    @Override
    public void releaseAd() {
        
        // The dialog's listeners are set to null before the reference is dropped, so late
        // callbacks from it do not reach this adapter.
        if ( mInterstitialAdDialog != null ) {
            mInterstitialAdDialog.setAdDisplayListener(null);
            mInterstitialAdDialog.setAdLoadListener(null);
            mInterstitialAdDialog.setAdClickListener(null);
            mInterstitialAdDialog = null;
        }
        mInterstitialAd = null;
        
        if ( mRewardedVideo != null ) {
            mRewardedVideo = null;
        }
    }
}
