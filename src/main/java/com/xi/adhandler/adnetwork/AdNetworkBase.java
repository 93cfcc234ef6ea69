/*
 * Holds the load and show state of one ad network and turns the network's callbacks into app
 * events. Loading and load-next flags live in atomics here, while the loaded flag is stored on
 * mAdapter. isAdLoaded combines that stored flag with a live check that subclasses supply.
 * Subclasses set mEventLoadedId and then call fillEventIds, so the five event ids are consecutive.
 */
package com.xi.adhandler.adnetwork;

import android.app.Activity;
import android.view.ViewGroup;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdNetworkBase {

	public static final String TAG = "AdNetworkBase"; //$NON-NLS-1$
	protected AdNetworkSettings mNetworkSettings = null;
	protected AdAdapter mAdapter = null;

	/**
	 * Base of the five event ids; fillEventIds derives the other four from it.
	 */
	protected int mEventLoadedId = 0;
	protected int mEventFailedId = 0;
	protected int mEventClickedId = 0;
	protected int mEventClosedId = 0;
	protected int mEventShownId = 0;
	
	/**
	 * Set by setAdLoadState when the last load produced no ad.
	 */
	private AtomicBoolean mLoadNext = new AtomicBoolean(false);
	private AtomicBoolean mAdLoading = new AtomicBoolean(false);
	
	protected AdNetworkBase() {
		
	}

	protected boolean isBanner() {
		return (mNetworkSettings.networkType == AdAdapterWrapper.AD_NETWORK_BANNER);
	}
	
	/**
	 * Call this after mEventLoadedId is set. For example, a loaded id of 100 gives failed 101,
	 * clicked 102, closed 103 and shown 104.
	 */
	protected final void fillEventIds() {
		mEventFailedId = mEventLoadedId + 1;
		mEventClickedId = mEventLoadedId + 2;
		mEventClosedId = mEventLoadedId + 3;
		mEventShownId = mEventLoadedId + 4;
	}
	
	protected abstract boolean loadAd(Activity context, int timeoutMs);
	
	public final void setAdLoading(boolean state) {
		mAdLoading.set(state);
	}
	public final boolean isAdLoading() {
		return mAdLoading.get();
	}

	/**
	 * Does nothing without an adapter, so isAdLoadedSet then stays false.
	 */
	public final void setAdLoaded(boolean state) {
		if (mAdapter != null) {
			mAdapter.setAdLoaded(state);
		}
	}
	
	public final boolean isAdLoadedSet() {
		return ((mAdapter != null) && mAdapter.isAdLoaded());
	}
	
	/**
	 * True only when the subclass's live check and the stored flag are both true. If the flag is
	 * set but the live check says no, it logs an expiry warning and returns false.
	 */
	public final boolean isAdLoaded() {
		boolean adLoaded = isAdapterAdLoaded();
		XILog.v(TAG, "Ad " + mNetworkSettings + " adapaterAdLoaded = " + adLoaded);
		if(!adLoaded) {
			if(isAdLoadedSet()) {
				XILog.w(TAG, "Ad " + mNetworkSettings + " has Expired!");
			}
		}
		return ((adLoaded) && isAdLoadedSet());
	}

	/**
	 * Defaults to false, so isAdLoaded is false unless a subclass overrides this.
	 */
	public boolean isAdapterAdLoaded() {
		return false;
	}
	
	public final boolean shouldLoadNext() {
		return mLoadNext.get();
	}
	
	public final void setLoadNext(boolean state) {
		mLoadNext.set(state);
	}

	/**
	 * One call after a load ends. Success gives loadNext false and loaded true, failure gives
	 * loadNext true and loaded false, and loading is cleared in both cases.
	 */
	public final void setAdLoadState(boolean adLoaded) {
		setLoadNext(!adLoaded);
		setAdLoaded(adLoaded);
		setAdLoading(false);		
	}

	protected boolean showAd(Activity context) {
		return false;
	}

	//----------------------------------------------
	// Network Callbacks processing
	//----------------------------------------------
	protected void onAdLoaded(ViewGroup newBannerAd) {
		// Unlike setAdLoaded, the callbacks expect mAdapter to be non-null. The banner view
		// argument is not used here.
		mAdapter.sendAppEvent(mEventLoadedId);
	}
	
	protected void onAdLoadFailed() {
		mAdapter.sendAppEvent(mEventFailedId);
	}
	
	protected void onAdClicked(boolean fromClick) {
		mAdapter.sendAppEvent(mEventClickedId);
	}
	
	protected void onAdClosed() {
		mAdapter.sendAppEvent(mEventClosedId);
	}

	protected void onAdShown() {
		mAdapter.sendAppEvent(mEventShownId);
	}

	protected void onCustomEvent(int eventCode) {
		// The code is sent as given, not offset from mEventLoadedId.
		mAdapter.sendAppEvent(eventCode);
	}

	
}
