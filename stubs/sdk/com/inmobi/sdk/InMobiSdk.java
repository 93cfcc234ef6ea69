// Stand-in for the InMobi SDK's InMobiSdk class: only the members this project calls; no network.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	public enum LogLevel { DEBUG, ERROR }

	/**
	 * Does nothing in this stub, unlike the real SDK, which initializes with the account id.
	 */
	public static void init(Context context, String accountId) {
	}

	public static void setLogLevel(LogLevel level) {
	}

	public static String getVersion() {
		return "stand-in";
	}
}
