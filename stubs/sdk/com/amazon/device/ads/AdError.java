// Stand-in for the Amazon Mobile Ads SDK's AdError: only the members this project calls.
package com.amazon.device.ads;

public final class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
