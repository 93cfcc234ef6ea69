// Stand-in for the AppLovin SDK's AppLovinSdk class: only the members this project calls; no network.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
	public static final String VERSION = "6.4.0";

	/**
	 * Does nothing in this stub, unlike the real SDK, which starts its initialization here.
	 */
	public static void initializeSdk(Context context) {
	}

	public static AppLovinSdk getInstance(Context context) {
		return new AppLovinSdk();
	}

	public AppLovinAdService getAdService() {
		return new AppLovinAdService();
	}
}
