// Stand-in for the Vungle SDK's EventListener: the callbacks this project overrides.
package com.vungle.publisher;

public interface EventListener {
	void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
	void onAdStart();
	void onAdUnavailable(String reason);
	void onAdPlayableChanged(boolean isAdPlayable);
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
