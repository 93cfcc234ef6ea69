// Stand-in for the Audience Network SDK's AdError: only the members this project calls.
package com.facebook.ads;

public final class AdError {
	private final String mMessage;

	AdError(String message) {
		mMessage = message;
	}

	public String getErrorMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
