// Stand-in for the Epom ad client SDK's AdType: only the types this project asks for.
package com.adclient.android.sdk.type;

public enum AdType {
	BANNER_320X50,
	BANNER_728X90,
	INTERSTITIAL
}
