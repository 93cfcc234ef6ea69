// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: keeps the app key that its ads load
// with; no network.
package com.amazon.device.ads;

public final class AdRegistration {
    static String sAppKey;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }
}
