// Stand-in for the Yandex Mobile Ads SDK's banner AdEventListener: the callbacks this project
// overrides, and the empty SimpleAdEventListener it extends.
package com.yandex.mobile.ads;

public interface AdEventListener {
	void onAdClosed();
	void onAdFailedToLoad(AdRequestError error);
	void onAdLeftApplication();
	void onAdOpened();
	void onAdLoaded();

	class SimpleAdEventListener implements AdEventListener {
		public void onAdClosed() {}
		public void onAdFailedToLoad(AdRequestError error) {}
		public void onAdLeftApplication() {}
		public void onAdOpened() {}
		public void onAdLoaded() {}
	}
}
