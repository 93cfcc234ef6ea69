// Stand-in for the Supersonic SDK's RewardedVideoListener: the callbacks this project overrides.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public interface RewardedVideoListener {
	void onRewardedVideoInitSuccess();
	void onRewardedVideoInitFail(SupersonicError error);
	void onRewardedVideoAdOpened();
	void onRewardedVideoAdClosed();
	void onVideoStart();
	void onVideoEnd();
	void onVideoAvailabilityChanged(boolean available);
	void onRewardedVideoAdRewarded(Placement placement);
	void onRewardedVideoShowFail(SupersonicError error);
}
