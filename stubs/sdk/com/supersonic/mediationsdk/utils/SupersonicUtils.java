// Stand-in for the Supersonic SDK's SupersonicUtils: only the version getter this project calls.
package com.supersonic.mediationsdk.utils;

public class SupersonicUtils {
	public static String getSDKVersion() {
		// A fixed string, not read from the linked SDK.
		return "6.4.0";
	}
}
