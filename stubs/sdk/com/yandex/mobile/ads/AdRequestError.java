// Stand-in for the Yandex Mobile Ads SDK's AdRequestError: the reason given for a failed load.
package com.yandex.mobile.ads;

public class AdRequestError {
	private final int mCode;
	private final String mDescription;

	AdRequestError(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public int getCode() {
		return mCode;
	}

	public String getDescription() {
		return mDescription;
	}
}
