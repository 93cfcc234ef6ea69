// Stand-in for the AppLovin SDK's AppLovinAd: a loaded ad, with nothing the project reads.
package com.applovin.sdk;

public final class AppLovinAd {
	AppLovinAd() {
	}
}
