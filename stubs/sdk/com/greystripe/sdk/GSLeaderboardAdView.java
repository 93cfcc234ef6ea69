// Stand-in for the Greystripe SDK's GSLeaderboardAdView: the tablet-sized (leaderboard) banner view.
package com.greystripe.sdk;

import android.content.Context;

import com.greystripe.sdk.core.BannerView;

public class GSLeaderboardAdView extends BannerView {
	public GSLeaderboardAdView(Context context, String adId) {
		super(context, adId);
	}
}
