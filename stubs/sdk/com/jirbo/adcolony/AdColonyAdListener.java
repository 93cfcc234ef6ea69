// Stand-in for the AdColony SDK's AdColonyAdListener interface: only the callbacks this project uses.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
	void onAdColonyAdAttemptFinished(AdColonyAd ad);

	void onAdColonyAdStarted(AdColonyAd ad);
}
