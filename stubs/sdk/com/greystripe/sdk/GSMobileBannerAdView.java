// Stand-in for the Greystripe SDK's GSMobileBannerAdView: the phone-sized banner view.
package com.greystripe.sdk;

import android.content.Context;

import com.greystripe.sdk.core.BannerView;

public class GSMobileBannerAdView extends BannerView {
	public GSMobileBannerAdView(Context context, String adId) {
		super(context, adId);
	}
}
