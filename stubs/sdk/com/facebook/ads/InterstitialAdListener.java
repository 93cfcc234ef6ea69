// Stand-in for the Audience Network SDK's InterstitialAdListener interface: only the callbacks this project uses.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
