// Stand-in for the Greystripe SDK's GSAd type: the ad handed to listener callbacks.
package com.greystripe.sdk;

public interface GSAd {
}
