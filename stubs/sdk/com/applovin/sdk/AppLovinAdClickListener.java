// Stand-in for the AppLovin SDK's AppLovinAdClickListener interface: only the callbacks this project uses.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
