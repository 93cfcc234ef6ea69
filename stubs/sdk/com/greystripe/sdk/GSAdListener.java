// Stand-in for the Greystripe SDK's GSAdListener: the callbacks this project overrides.
package com.greystripe.sdk;

public interface GSAdListener {
	void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);
	void onFetchedAd(GSAd ad);
	void onAdClickthrough(GSAd ad);
	void onAdDismissal(GSAd ad);
	void onAdExpansion(GSAd ad);
	void onAdCollapse(GSAd ad);
	void onAdResize(GSAd ad, int width, int height, int offsetX, int offsetY);
}
