package com.xi.adhandler;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

/**
 * 
 * Base class for defining Ad Network adapter
 * 
 */
public abstract class AdAdapter extends AdAdapterWrapper {

	public static final String TAG = "AdAdapter";
	
	private AdNetwork mNetwork = null;									//Network this adapter reports its ad events to
	private AdNetworkSettings mNetworkSettings = null;					//Settings of this adapter's ad network
	
	private boolean mActive = false;
	private boolean mIsTablet = false;
	private int mBannerWidth = 0;
	private int mBannerHeight = 0;
	
	/**
	 * With a null activity every field keeps its default: no settings, phone layout and a 0x0
	 * banner. checkInit then always fails, so no events are forwarded.
	 */
	protected AdAdapter(AdNetworkSettings networkSettings, Activity activity) {
		if (activity != null) {
			mNetworkSettings = networkSettings;
			mIsTablet = XIDevice.isTablet(activity);
			mBannerWidth = AdHandler.getBannerWidth(activity);
			mBannerHeight = AdHandler.getBannerHeight(activity);
		}
	}
	
	/**
	 * Event handlers forward to the network only when this returns true, which needs activate() to
	 * have been called and settings to have been given at construction. The warnings are only
	 * logged and do not change the result.
	 */
	private boolean checkInit(String fn) {
		if (mNetwork == null) XILog.w(getTag(), fn + " No Network Settings");
		else if (!mActive) XILog.w(getTag(), fn + " Adapter is Not Active");
		return mActive && mNetworkSettings != null;
	}

	/**
	 * Set the network for this adapter 
	 */
	public void setNetwork(AdNetwork network) {
		mNetwork = network;
	}
	
	/**
	 * Get adNetworkSettings of this ad hander
	 */
	protected final AdNetworkSettings getNetworkSettings() {
		return mNetworkSettings;
	}
	
	protected final String getNetworkTypeString() {
		// Falls back to an empty string when there are no settings, so the log lines in activate()
		// and release() still work.
		return (mNetworkSettings != null ? mNetworkSettings.networkTypeString() : "");
	}
	
	protected final int getNetworkType() {
		// Returns 0 when there are no settings.
		return (mNetworkSettings != null ? mNetworkSettings.networkType : 0);
	}
	
	/** 
	 * Returns whether the device is a tablet
	 */
	protected final boolean isTablet() {
		return mIsTablet;
	}
	
	/**
	 * Returns the banner width
	 */
	protected final int getBannerWidth() {
		return mBannerWidth;
	}
	
	/**
	 * Returns the banner height
	 */
	protected final int getBannerHeight() {
		return mBannerHeight;
	}

	/**
	 * Get the correct ad unit ID based on device layout
	 * (comma separated list: phone id first, tablet id second)
	 */
	protected String getAdId(String adIds) {
		// Picks the phone or tablet entry from a comma-separated list. For example, "p1,t1" gives
		// "t1" on a tablet and "p1" on a phone. A single id is used on both, entries after the
		// second are ignored, and null input returns null.
		String adId = null;
		if (adIds != null) {
			String[] ids = adIds.split(",");
			if (ids.length > 1) {
				if (isTablet()) adId = ids[1];
				else adId = ids[0];
			}
			else adId = adIds;
		}
		XILog.d(TAG, "AdId = " + adId);
		return adId;
	}
	
	protected final String getDeviceId() {
		return AdHandler.getDeviceId();
	}
	
	protected final RelativeLayout.LayoutParams getBannerLayoutParams() {
		return AdHandler.getBannerLayoutParams();
	}
	
	protected final int getNetworkId() {
		return mNetworkSettings.id;
	}
	
	private AdLayout getAdLayout(String fn) {
		// AdLayout.get() can return null. Callers then skip the layout call, and only a warning is
		// logged.
		AdLayout adLayout = AdLayout.get();
		if (adLayout == null) XILog.w(TAG, fn + " adLayoutRef Expired");
		return adLayout;
	}

	/**
	 * Add banner ad view
	 * @param bannerView	Ad view to add to the current ad layout
	 */
	protected final void addBannerAdView(ViewGroup bannerView) {
		try {
			if (checkInit("addBannerAdView")) {
				AdLayout adLayout = getAdLayout("addBannerAdView");
				if (adLayout != null) adLayout.addBannerAdView(bannerView, false);
			}
		}
		catch (Exception e) {XILog.e(TAG, "addBannerAdView Exception: ", e);}
	}
	
	/** 
	 * Handle a successful ad event
	 */
	protected final synchronized void handleAdLoaded(ViewGroup adView, boolean loadNextNetwork) {
		// Exceptions are caught and logged so a network SDK callback never sees one thrown back at
		// it. The synchronized event handlers share the adapter's lock with release(), so an event
		// cannot interleave with a release on another thread.
		try {
			if (checkInit("onAdLoaded")) {
				mNetwork.handleAdLoaded(adView);
				// The flag is set only after the load has been forwarded, so it affects the next
				// load, not this one.
				if (loadNextNetwork) {
					mNetwork.setLoadNext(true);
					XILog.i(TAG, "Forcing Next Network on next Load");
				}
			}
		}
		catch (Exception e) {XILog.e(TAG, "onAdLoaded Exception: ", e);}
	}
	
	/** 
	 * Handle a successful ad event
	 */
	protected final void handleAdLoaded(ViewGroup adView) {
		handleAdLoaded(adView, false);
	}
	
	/** 
	 * Handle a successful ad event
	 */
	protected final void handleAdLoaded() {
		handleAdLoaded(null, false);
	}
	
	/** 
	 * Handle a successful ad event
	 */
	protected final void handleAdLoaded(boolean loadNextNetwork) {
		handleAdLoaded(null, loadNextNetwork);
	}
	
	/** 
	 * Handle a failed ad event
	 */
	protected final synchronized void handleAdLoadFailed() {
		try {
			if (checkInit("onAdLoadFailed")) {
				mNetwork.handleAdLoadFailed();
			}
		}
		catch (Exception e) {XILog.e(TAG, "onAdLoadFailed Exception: ", e);}
	}
	
	/** 
	 * Handle a ad clicked event
	 */
	protected final synchronized void handleAdClicked(boolean sendClick) {
		try {
			if (checkInit("onAdClicked")) {
				mNetwork.handleAdClicked(sendClick);
			}
		}
		catch (Exception e) {XILog.e(TAG, "onAdClicked Exception: ", e);}
	}
	
	/** 
	 * Handle a ad clicked event
	 */
	protected final void handleAdClicked() {
		handleAdClicked(false);
	}
	
	/** 
	 * Handle a ad closed event
	 */
	protected final synchronized void handleAdClosed() {
		try {
			if (checkInit("onAdClosed")) {
				mNetwork.handleAdClosed();
			}
		}
		catch (Exception e) {XILog.e(TAG, "onAdClosed Exception: ", e);}
	}
	
	/** 
	 * Handle a ad shown event
	 */
	protected final synchronized void handleAdShown() {
		try {
			if (checkInit("onAdShown")) {
				mNetwork.handleAdShown();
			}
		}
		catch (Exception e) {XILog.e(TAG, "onAdShown Exception: ", e);}
	}
	
	/**
	 * Handle a custom ad event
	 */
	protected final synchronized void handleCustomEvent(int eventType) {
		try {
			if (checkInit("onCustomEvent")) {
				mNetwork.handleCustomEvent(eventType);
			}
		}
		catch (Exception e) {XILog.e(TAG, "onCustomEvent Exception: ", e);}
	}
	
	/** 
	 * Handle ad watched completely
	 */
	protected final void handleAdRewarded() {
		handleCustomEvent(AdEvent.REWARDED_AD_COMPLETE);
	}

	/**
	 * Activate this adapter
	 */
	public void activate() {
		XILog.d(TAG, "Activating " + getNetworkTypeString() + " adapter [" + getTag() + "]");
		mActive = true;
	}
	
	/**
	 * Release data in this adapter and deactivate it
	 */
	public final synchronized void release() {
		XILog.d(TAG, "Releasing " + getNetworkTypeString() + " adapter [" + getTag() + "]");
		// releaseAd() runs while the adapter is still active and holding its own lock. Events it
		// raises on the same thread are therefore still forwarded; after this method returns they
		// are dropped.
		releaseAd();
		mActive = false;
	}
	
	/**
	 * Send impression stats
	 */
	public void sendImpressionStat() {
		AdStatistics.sendImpressionEvent(mNetworkSettings);
	}
	
	/**
	 * Send request stats
	 */
	public void sendRequestStat() {
		AdStatistics.sendRequestEvent(mNetworkSettings);
	}
	
	/**
	 * Send click stats
	 */
	public void sendClickStat() {
		AdStatistics.sendClickEvent(mNetworkSettings);
	}
	
	/**
	 * Send event stats on this ad network
	 */
	public void sendAppEvent(int eventId) {
		AdHandler.sendAppEvent(eventId, mNetworkSettings);
	}
	
	// The following methods forward to the current ad layout.
	
	/**
	 * Show the loaded banner ad in the current ad layout
	 * @param adNetworkSettings NetworkSettings of the ad to show
	 */
	public final void showBannerAd(ViewGroup adView, AdNetworkSettings adNetworkSettings) {
		// Unlike the handle* methods, these forwarders do not check activation or settings and act
		// even on an inactive adapter.
		AdLayout adLayout = getAdLayout("onAdLoaded");
		if (adLayout != null) adLayout.showBannerAd(adView, adNetworkSettings);
	}

	/**
	 * Notify the current ad layout that the banner ad failed to load
	 */
	public final void onBannerAdLoadFailed() {
		AdLayout adLayout = getAdLayout("onAdLoadFailed");
		if (adLayout != null) adLayout.onBannerAdLoadFailed();
	}
	
	/**
	 * Notify the current ad layout that an ad was clicked
	 */
	public final void handleClickEvent(AdNetworkSettings adNetworkSettings) {
		AdLayout adLayout = getAdLayout("onAdClicked");
		if (adLayout != null) adLayout.handleClickEvent(adNetworkSettings);
	}
}
