// Stand-in for the Millennial Media SDK's MMSDK class: only the members this project calls; no
// network.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {
	/**
	 * Does nothing here, and the stub ad classes never check that it was called, unlike the
	 * Millennial Media SDK, which needs initialization before ads.
	 */
	public static void initialize(Application application) throws MMException {
	}

	public static void setAppInfo(AppInfo appInfo) throws MMException {
	}
}
