// Stand-in for the AdColony SDK's AdColonyV4VCReward class: only the members this project calls.
package com.jirbo.adcolony;

public final class AdColonyV4VCReward {
	private final boolean mSuccess;

	AdColonyV4VCReward(boolean success) {
		mSuccess = success;
	}

	public boolean success() {
		return mSuccess;
	}
}
