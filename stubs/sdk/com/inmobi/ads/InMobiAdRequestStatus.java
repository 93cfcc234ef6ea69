// Stand-in for the InMobi SDK's InMobiAdRequestStatus: the reason given for a failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String mMessage;

	InMobiAdRequestStatus(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
