// Stand-in for the Greystripe SDK's GSSdkInfo: only the version getter; no network.
package com.greystripe.sdk;

public final class GSSdkInfo {
	public static String getVersion() {
		return "stand-in";
	}
}
