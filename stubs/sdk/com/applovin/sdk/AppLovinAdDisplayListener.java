// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener interface: only the callbacks this project uses.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
	void adDisplayed(AppLovinAd ad);

	void adHidden(AppLovinAd ad);
}
