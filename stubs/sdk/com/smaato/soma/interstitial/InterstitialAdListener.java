// Stand-in for the Smaato SDK's InterstitialAdListener: the callbacks this project overrides.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onReadyToShow();
	void onWillShow();
	void onWillOpenLandingPage();
	void onWillClose();
	void onFailedToLoadAd();
}
