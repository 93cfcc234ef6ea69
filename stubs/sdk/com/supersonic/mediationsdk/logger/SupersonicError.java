// Stand-in for the Supersonic SDK's SupersonicError: the reason given for a failed init, load or show.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
	private final String mMessage;

	public SupersonicError(String message) {
		mMessage = message;
	}

	public String getErrorMessage() {
		return mMessage;
	}
}
