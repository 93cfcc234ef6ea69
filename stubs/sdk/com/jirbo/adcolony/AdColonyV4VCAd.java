// Stand-in for the AdColony SDK's AdColonyV4VCAd class: only the members this project calls; no network.
// It plays the last zone given to configure and reports the reward to the V4VC listeners.
package com.jirbo.adcolony;

public final class AdColonyV4VCAd extends AdColonyAd {
	public AdColonyV4VCAd() {
		super(AdColony.sLastZone);
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	void played() {
		for (AdColonyV4VCListener listener : AdColony.sV4VCListeners) {
			// The stub reward always succeeds.
			listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
		}
	}
}
