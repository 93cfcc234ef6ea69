// Stand-in for the AppNexus SDK's AdListener interface: only the callbacks this project uses.
package com.appnexus.opensdk;

public interface AdListener {
	void onAdLoaded(AdView adView);

	void onAdRequestFailed(AdView adView, ResultCode errorCode);

	void onAdExpanded(AdView adView);

	void onAdCollapsed(AdView adView);

	void onAdClicked(AdView adView);
}
