// Stand-in for the Yandex Mobile Ads SDK's AdRequest and its Builder: carries nothing here.
package com.yandex.mobile.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
