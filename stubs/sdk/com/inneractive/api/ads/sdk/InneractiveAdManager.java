// Stand-in for the Inneractive SDK's InneractiveAdManager: only the members this project calls.
package com.inneractive.api.ads.sdk;

import android.content.Context;

public final class InneractiveAdManager {
	public static void initialize(Context context) {
	}

	public static void setLogLevel(int level) {
	}
}
