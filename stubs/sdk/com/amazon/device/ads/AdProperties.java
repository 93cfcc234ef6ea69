// Stand-in for the Amazon Mobile Ads SDK's AdProperties, handed to onAdLoaded; no members are read.
package com.amazon.device.ads;

public final class AdProperties {
    AdProperties() {
    }
}
