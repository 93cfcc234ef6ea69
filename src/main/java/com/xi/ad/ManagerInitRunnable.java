/*
 * Creates the AdLayout's AdManager on the scheduler thread, using the Android ID from the layout's
 * Activity. It does nothing when the layout or Activity has been collected or a manager already
 * exists, so duplicate tasks queued before the first one runs have no effect. The new manager gets
 * the user agent the layout read from its WebView, which every ad fetch sends.
 */
package com.xi.ad;

import android.app.Activity;

import com.xi.ad.utils.AdUtils;

import java.lang.ref.WeakReference;

public class ManagerInitRunnable implements Runnable{
	
	private WeakReference<AdLayout> adLayoutReference;
	private String userID, appID, platformID, appVersion;
	private int textColor;
	private int order;
	private boolean testMode;

	public ManagerInitRunnable(AdLayout adLayout, String userid, String appid, String platform,
			String version, int color, int order, boolean testMode) {
		adLayoutReference = new WeakReference<AdLayout>(adLayout);
		userID = userid;
		appID = appid;
		platformID = platform;
		appVersion = version;
		textColor = color;
		this.order=order;
		this.testMode=testMode;
	}

	@Override
	public void run() {
		AdLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			Activity activity = adLayout.getActivityReference().get();
			if ((activity != null) && (adLayout.getAdManager() == null)) {
				adLayout.setAdManager(new AdManager(AdUtils
						.getAndroidID(activity), userID, appID, platformID, AdUtils.getDefaultWidth(activity), 
						AdUtils.getDefaultHeight(activity), 
						appVersion, textColor, order, testMode));
				adLayout.getAdManager().setUserAgent(adLayout.getUserAgent());
			}
		}
	}

}
