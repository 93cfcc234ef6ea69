// Stand-in for the Smaato SDK's BannerStateListener: the callbacks this project overrides.
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {
	void onWillOpenLandingPage(BaseView baseView);
	void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed;
}
