// Stand-in for the Yandex Mobile Ads SDK's InterstitialEventListener: the callbacks this project
// overrides, and the empty SimpleInterstitialEventListener it extends.
package com.yandex.mobile.ads;

public interface InterstitialEventListener {
	void onInterstitialDismissed();
	void onInterstitialFailedToLoad(AdRequestError error);
	void onInterstitialLoaded();
	void onInterstitialShown();
	void onAdClosed();
	void onAdLeftApplication();
	void onAdOpened();

	class SimpleInterstitialEventListener implements InterstitialEventListener {
		public void onInterstitialDismissed() {}
		public void onInterstitialFailedToLoad(AdRequestError error) {}
		public void onInterstitialLoaded() {}
		public void onInterstitialShown() {}
		public void onAdClosed() {}
		public void onAdLeftApplication() {}
		public void onAdOpened() {}
	}
}
