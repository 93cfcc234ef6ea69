// Stand-in for the AdColony SDK's AdColonyVideoAd class: only the members this project calls; no network.
package com.jirbo.adcolony;

public final class AdColonyVideoAd extends AdColonyAd {
	public AdColonyVideoAd(String zoneId) {
		super(zoneId);
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		mListener = listener;
		return this;
	}
}
