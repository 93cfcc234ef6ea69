// Stand-in for the AppLovin SDK's AppLovinAdSize: only the size this project asks for.
package com.applovin.sdk;

public enum AppLovinAdSize {
	INTERSTITIAL
}
