// Stand-in for the AppNexus SDK's BannerAdView class: only the members this project calls; no network.
package com.appnexus.opensdk;

import android.content.Context;

public final class BannerAdView extends AdView {
	public BannerAdView(Context context) {
		super(context);
	}

	/**
	 * These setters keep nothing in this stub; the real banner applies its size, refresh interval,
	 * PSA and browser settings.
	 */
	public void setAdSize(int width, int height) {
	}

	public void setAutoRefreshInterval(int interval) {
	}

	public void setShouldServePSAs(boolean shouldServePSAs) {
	}

	public void setOpensNativeBrowser(boolean opensNativeBrowser) {
	}

	public boolean loadAdOffscreen() {
		return loadAd();
	}
}
