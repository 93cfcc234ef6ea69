/*
 * Describes one registered ad SDK: its network code, SDK name, a prototype adapter instance and an
 * optional fixed type mask. isActive compares the prototype's minimum OS level with the device. If
 * the device is too old it drops the prototype, and every later query then reports the network as
 * inactive. createAdapter builds new adapters by reflection from the prototype's class, and
 * initAdapter runs the prototype's one-time setup.
 */
package com.xi.adhandler.obj;

import android.app.Activity;
import android.os.Build;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.util.XILog;

import java.lang.reflect.Constructor;

public final class AdNetworkDef {
	public final static String TAG = "AdNetworkDef"; //$NON-NLS-1$

	private String mSdkName = null;
	
	/**
	 * The prototype adapter. isActive clears it when the OS is too old, which makes this
	 * definition permanently inactive.
	 */
	private AdAdapter mAdapterWrapper = null;
	private int mNetworkCode = 0;
	/**
	 * When above zero, this mask replaces the types the adapter reports.
	 */
	private int mNetworkType = 0;
	
	public AdNetworkDef(int networkCode, SdkDef sdkDef, AdAdapter adapterWrapper, int networkType) {
		mSdkName = sdkDef.getSdkName();
		
		mAdapterWrapper = adapterWrapper;
		mNetworkCode = networkCode;
		mNetworkType = networkType;
	}
	
	public static class SdkDef {
		private String mSdkName = null;
		private boolean mSdkPresent = false;
		
		public SdkDef(String className, String sdkName) {
			mSdkName = sdkName;
				try {
					// Class.forName either returns a class or throws, so the SDK counts as present
					// exactly when the class loads. On failure the flag stays false.
					mSdkPresent = (Class.forName(className) != null);
				} catch (ClassNotFoundException cnfe) {
					XILog.v(TAG, "No Class For SDK: [" + sdkName + "] " + cnfe);
				}
		}
		
		public String getSdkName() {
			return mSdkName;
		}
		
		public boolean sdkOk() {
			return mSdkPresent;
		}	
		
	}
	
	public String getSdkName() {
		return mSdkName;
	}
	
	/**
	 * False when there is no prototype. This method has the side effect of dropping the prototype.
	 */
	public boolean isActive() {
		boolean active = false;
		if (mAdapterWrapper != null) {
			int osVersion = mAdapterWrapper.getMinOsVersion();
			active = (Build.VERSION.SDK_INT >= osVersion);
			if (!active) {
				XILog.w(TAG, "Deactivating [" + mSdkName + "] SDK - min OS Ver: " + osVersion + " cur OS Ver:" + Build.VERSION.SDK_INT);
				mAdapterWrapper = null;
			}
		}
		return active;
	}
	
	/**
	 * The concrete class needs a public constructor taking (AdNetworkSettings, Activity). Any
	 * reflection failure, or an exception from that constructor, is logged and gives null.
	 */
	public AdAdapter createAdapter(AdNetworkSettings netSettings, Activity activity) {
		AdAdapter adapter = null;
		if (isActive()) {
			try {			
				Class<? extends AdAdapter> adapterClass = mAdapterWrapper.getClass();
				Constructor<? extends AdAdapter> adapterCreator = adapterClass.getConstructor(new Class[] { AdNetworkSettings.class, Activity.class });
				adapter = adapterCreator.newInstance(netSettings, activity);
			} catch( Exception e ) {
				XILog.e(TAG, "createAdapter exception: " + e);
			}
		}
		return adapter;
	}

	public String getSdkVersion() {
		return (isActive()) ? mAdapterWrapper.getSdkVersion() : "inactive";
	}
	
	public final int getSupportedNetworkTypes() {
		// For example, a fixed mask of 0x04 returns 0x04 even when inactive. With a mask of 0, an
		// active adapter reporting 0x03 gives 0x03 and an inactive one gives 0.
		return (mNetworkType > 0) ? mNetworkType : (isActive()) ? mAdapterWrapper.getSupportedNetworkTypes() : 0;
	}
	
	public boolean isSupportedNetworkType(int networkType) {
		return (isActive() && ((getSupportedNetworkTypes() & networkType) > 0));
	}
	
	public boolean supportsBanner() {
		return (isActive()) ? (getSupportedNetworkTypes() & AdAdapterWrapper.AD_NETWORK_BANNER) > 0 : false;
	}
	
	public boolean supportsFullscreen() {
		// "Fullscreen" here means the interstitial or rewarded bit is set.
		return (isActive()) ? (getSupportedNetworkTypes() & (AdAdapterWrapper.AD_NETWORK_INTER | AdAdapterWrapper.AD_NETWORK_REWARDED)) > 0 : false;
	}
	
	public final String getNetworkTypeCode()
	{
		return AdAdapterWrapper.getNetworkTypeCode(getSupportedNetworkTypes());
	}
	
	public int getNetworkCode() {
		return mNetworkCode;
	}
	
	public void initAdapter(final Activity activity, final AdNetworkSettings netSettings) {
		if (isActive()) {
			// Forwards to the prototype, whose initAdapter runs onCreate once at most.
			mAdapterWrapper.initAdapter(activity, netSettings);
		}
	}
	
	public String toString() {
		return "[" + mSdkName + " code: [" + mNetworkCode + "] version: [" + getSdkVersion() + "] [" + getNetworkTypeCode() + "]";
	}
}
