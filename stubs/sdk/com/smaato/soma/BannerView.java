// Stand-in for the Smaato SDK's BannerView: a real view with only the members this project calls;
// no network.
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
	private final UserSettings mUserSettings = new UserSettings();

	public BannerView(Context context) {
		super(context);
	}

	public UserSettings getUserSettings() {
		return mUserSettings;
	}

	public void setScalingEnabled(boolean enabled) {
	}

	public void setLocationUpdateEnabled(boolean enabled) {
	}

	public void setAutoReloadEnabled(boolean enabled) {
	}

	/**
	 * The listener is not kept, so landing-page callbacks never arrive from this stub.
	 */
	public void setBannerStateListener(BannerStateListener listener) {
	}
}
