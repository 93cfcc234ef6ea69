// Stand-in for the Supersonic SDK's Placement: the placement a rewarded video was watched from.
package com.supersonic.mediationsdk.model;

public class Placement {
	private final String mRewardName;

	public Placement(String rewardName) {
		mRewardName = rewardName;
	}

	public String getRewardName() {
		return mRewardName;
	}
}
