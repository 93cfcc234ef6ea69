// Stand-in for the Yandex Mobile Ads SDK's MobileAds: only the members this project calls.
package com.yandex.mobile.ads;

public class MobileAds {
	public static String getLibraryVersion() {
		// Fixed here, not the linked SDK's version.
		return "2.3.0";
	}

	// Nothing here logs, so the flag is not kept.
	public static void enableLogging(boolean enabled) {
	}
}
