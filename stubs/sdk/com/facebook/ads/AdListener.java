// Stand-in for the Audience Network SDK's AdListener interface: only the callbacks this project uses.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
