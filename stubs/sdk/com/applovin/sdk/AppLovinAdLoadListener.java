// Stand-in for the AppLovin SDK's AppLovinAdLoadListener interface: only the callbacks this project uses.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
