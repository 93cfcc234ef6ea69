/*
 * Adapts an ad SDK's banner, interstitial and video ads to the AdAdapter base class. Each load
 * method builds an SDK view or object from the network settings, attaches listeners and starts an
 * asynchronous load. The callbacks report loaded, failed, shown, clicked and closed through the
 * base-class handle methods. loadInterstitialAd picks the video or plain interstitial path by the
 * settings id, and showInterstitialAd makes the same choice by getNetworkId. A shown interstitial
 * or video is cleared, so each show needs a new load first; releaseAd tears down the banner and
 * interstitial.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.widget.RelativeLayout;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.VideoBannerView;
import com.smaato.soma.VideoInterface;
import com.smaato.soma.VideoListener;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.exception.ClosingLandingPageFailed;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.ad.utils.LocationUtil;
import com.xi.adhandler.util.XILog;

public final class SmaatoAdapter extends AdAdapter {
	private static final String TAG = "SmaatoAdapter";
	public static final String SDK_NAME = "Smaato";
	public static final String SDK_CLASS_NAME = "com.smaato.soma.BannerView";
	public static final String VIDEO_NAME = "Smaato Video";
	
	/**
	 * Banner from the latest loadBannerAd; kept so the listener can pass it to handleAdLoaded and
	 * releaseAd can destroy it.
	 */
	private BannerView mBannerView = null;
	/**
	 * Interstitial from the latest loadInterAd; showInterstitialAd treats null as not loaded and
	 * sets it back to null after showing.
	 */
	Interstitial mInterstitial = null;
	
	/**
	 * Created by the first video load and reused by later ones; releaseAd leaves it in place.
	 */
	private VideoBannerView videoView = null;
	/**
	 * Video handed over by onVideoPrepared and waiting to be started; cleared once started.
	 */
	private VideoInterface mVideoAd = null;
	
	public SmaatoAdapter(AdNetworkSettings adNetworkSettings, Activity activity) {
		super(adNetworkSettings, activity);
        
        // SDK debug logging follows the adapter's own SDK log switch.
        if (XILog.sdkLogEnabled()) {
            /* Activate logs for Debugging */
            Debugger.setDebugMode(3);
        }
	}
	
	@Override
	public String getSdkVersion() {
		return "5.1.1";
	};

	@Override
	public int getSupportedNetworkTypes() {
		// Bit flags combined with OR; video ads are served through the interstitial calls, so they
		// add no flag of their own.
		return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
	}

	@Override
	public boolean loadBannerAd(Activity activity) {
		// The settings give the publisher id in param1 and the adspace id in param2 as strings,
		// plus the location flag and keywords.
		final AdNetworkSettings adSettings = getNetworkSettings();
		
		mBannerView = new BannerView(activity);
		mBannerView.setLayoutParams(getBannerLayoutParams());
		// Both ids must parse as int; a value such as "abc" throws NumberFormatException, which is
		// reported as a failed load. The method still returns true, so the caller learns of the
		// failure only through handleAdLoadFailed.
		try {
			mBannerView.getAdSettings().setPublisherId(Integer.parseInt(adSettings.param1));
			mBannerView.getAdSettings().setAdspaceId(Integer.parseInt(adSettings.param2));
		} catch (NumberFormatException e) {
			XILog.w(TAG, "Smaato exception: " + e);
			handleAdLoadFailed();
			return true;
		}
			
		mBannerView.setBackgroundColor(Color.WHITE);
		
		// Coordinates are set only when the settings enable location and a current fix exists; a
		// null location leaves them unset.
		if (adSettings.location) {
			LocationUtil.init(activity);
			Location loc = LocationUtil.getCurrentLocation();
	        if (loc != null) {
	        	mBannerView.getUserSettings().setLatitude(loc.getLatitude());
	        	mBannerView.getUserSettings().setLongitude(loc.getLongitude());
	        }
		}
		
		// Tablets ask for the leaderboard size, other devices for the SDK default.
		mBannerView.getAdSettings().setAdDimension(isTablet() ? AdDimension.LEADERBOARD : AdDimension.DEFAULT);
		mBannerView.getUserSettings().setKeywordList(adSettings.keywords);
		// Scaling, SDK location updates and auto reload are off, so the banner changes only when
		// this adapter loads again.
		mBannerView.setScalingEnabled(false);
		mBannerView.setLocationUpdateEnabled(false);
		mBannerView.setAutoReloadEnabled(false);
		mBannerView.addAdListener(bannerViewListener);
		
		// Opening the landing page counts as a click, closing it as the ad being closed.
		mBannerView.setBannerStateListener(new BannerStateListener() {
			
			@Override
			public void onWillOpenLandingPage(BaseView baseView) {
				XILog.d(TAG, "onWillOpenLandingPage");
				handleAdClicked();
			}
			
			@Override
			public void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed {
				XILog.d(TAG, "onWillCloseLandingPage");
				handleAdClosed();
			}
		});
		// The result arrives later in bannerViewListener.
		mBannerView.asyncLoadNewBanner();
		
		return true;
	}
	
	private final AdListenerInterface videoViewListener = new AdListenerInterface() {
		
		@Override
		public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
			ErrorCode receiveAdStatus = receivedBanner.getErrorCode();
			if (receiveAdStatus == ErrorCode.NO_ERROR) {
				XILog.d(TAG, "Video onSuccessReceiveAd");
			} else {
				XILog.w(TAG, "Video onFailedToReceiveAd" + receivedBanner.getErrorMessage());
				handleAdLoadFailed();
			}
		}
	};

	private final VideoListener videoListener = new VideoListener() {
		
		@Override
		public void onVideoPrepared(VideoInterface videoInterface) {
			XILog.d(TAG, "onVideoPrepared");
			// The prepared video is kept for showInterstitialAd. Loaded is reported here, not in
			// videoViewListener, which reports only failures.
			mVideoAd = videoInterface;
			handleAdLoaded();
		}
		
		@Override
		public void onVideoFinished(VideoInterface videoInterface) {
			XILog.d(TAG, "onVideoFinished");
		}
	};
	
	public void loadVideoAd(Activity activity, final AdNetworkSettings adSettings) {
		// The video view is created once and reused. Ids, the ad type and the ad listener are set
		// only on that first creation; non-numeric ids fail the load and drop the view.
		if (videoView == null) {
			videoView = new VideoBannerView(activity);
			try {
				videoView.getAdSettings().setPublisherId(Integer.parseInt(adSettings.param1));
				videoView.getAdSettings().setAdspaceId(Integer.parseInt(adSettings.param2));
			} catch (NumberFormatException e) {
				XILog.w(TAG, "Smaato video exception: " + e);
				videoView = null;
				handleAdLoadFailed();
				return;
			}
			videoView.getAdSettings().setAdType(AdType.VIDEO);
			videoView.addAdListener(videoViewListener);
		}
		// Set on every load, including loads that reuse an existing view.
		videoView.setVideoListener(videoListener);

		// The video view is added full-screen to the activity content once; later loads reuse it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Adding a view that already has a parent throws IllegalStateException, so the view is
		// added only while it has none.
		if (videoView.getParent() == null) activity.addContentView(videoView, lp);
		videoView.asyncLoadNewBanner();
	}
	
	private final AdListenerInterface bannerViewListener = new AdListenerInterface() {
		@Override
		public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
			ErrorCode receiveAdStatus = receivedBanner.getErrorCode();
			if (receiveAdStatus == ErrorCode.NO_ERROR) {
				XILog.d(TAG, "Banner onSuccessReceiveAd");
				// After the first success, later results from this view are no longer reported.
				mBannerView.removeAdListener(bannerViewListener);
				handleAdLoaded(mBannerView);
			} else {
				XILog.w(TAG, "Banner onFailedToReceiveAd " + receivedBanner.getErrorMessage());
				handleAdLoadFailed();
			}
		}
	};

	public void loadInterAd(Activity activity, final AdNetworkSettings adSettings) {
		// Each call replaces any earlier interstitial with a new one.
		mInterstitial = new Interstitial(activity);
		
		// The listener is attached before the ids are parsed and the load starts, so the failure
		// callback is in place for the whole load.
		mInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onReadyToShow() {
				XILog.d(TAG, "Interstitial onReadyToShow");
				// Ready-to-show is the loaded signal; onWillShow is the shown signal.
				handleAdLoaded();
			}
			
			@Override
			public void onWillShow() {
				XILog.d(TAG, "Interstitial onWillShow");
				handleAdShown();
			}
			
			@Override
			public void onWillOpenLandingPage() {
				XILog.d(TAG, "Interstitial onWillOpenLandingPage");
			}
			
			@Override
			public void onWillClose() {
				XILog.d(TAG, "Interstitial onWillClose");
				handleAdClosed();
			}
			
			@Override
			public void onFailedToLoadAd() {
				XILog.w(TAG, "Interstitial onFailedToLoadAd");
				handleAdLoadFailed();
			}
		});

		// Non-numeric ids are reported as a failed load, as for the banner.
		try {
			mInterstitial.getAdSettings().setPublisherId(Integer.parseInt(adSettings.param1));
			mInterstitial.getAdSettings().setAdspaceId(Integer.parseInt(adSettings.param2));
		} catch (NumberFormatException e) {
			XILog.w(TAG, "Smaato interstitial exception: " + e);
			handleAdLoadFailed();
			return;
		}

		mInterstitial.asyncLoadNewBanner();
	}
	
	@Override
	public boolean loadInterstitialAd(Activity activity) {
		AdNetworkSettings adSettings = getNetworkSettings();
		
		// The video path is taken when the settings id equals SMAATO_VIDEO_CODE; any other id
		// loads a plain interstitial.
		if (adSettings.id == AdNetwork.SMAATO_VIDEO_CODE) {
			loadVideoAd(activity, adSettings);
		} else {
			loadInterAd(activity, adSettings);
		}
		return true;
	}
	
	@Override
	public boolean showInterstitialAd(Activity activity) {
		if (getNetworkId() == AdNetwork.SMAATO_VIDEO_CODE) {
			if (mVideoAd != null) {
				mVideoAd.start();
				// Clearing after the start means a second show without a new load only logs a
				// warning.
				mVideoAd = null;
			} else {
				XILog.w(TAG, "showInterstitialAd Video Interstitial is not Loaded");
			}
		} else {
			if (mInterstitial != null) {
				mInterstitial.show();
				mInterstitial = null;
			} else {
				XILog.w(TAG, "showInterstitialAd Interstitial is not Loaded");
			}
		}
		return true;
	}
	
	@Override
	public void releaseAd() {
		if (mInterstitial != null) {
			// Listeners are detached before destroy so this adapter's callbacks are no longer
			// attached to the old objects.
			mInterstitial.setInterstitialAdListener(null);
			mInterstitial.destroy();
			mInterstitial = null;
		}
		if (mBannerView != null) {
			mBannerView.setBannerStateListener(null);
			mBannerView.destroy();
			mBannerView = null;
		}
	}
}
