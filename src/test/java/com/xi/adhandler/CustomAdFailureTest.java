/*
 * Inits with one custom entry whose first param is empty, then asks for the more-apps ad,
 * expecting the failure event and the ad still not loaded.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The custom ads' failure path. A class of its own: an SDK starts once per process, and CustomAdsTest starts
 * Chartboost with an app id.
 */
public class CustomAdFailureTest extends AdTestBase {

    /** A more-apps network that cannot load (no app id) reports the failure and stays not loaded. */
    @Test
    public void reportsMoreAppsThatFailToLoad() {
        initWith(config("", net(217, 1, "", "signature")), false);
        AdHandler.loadCustomAd(activity, AdHandler.CUSTOM_AD_MORE_APPS);
        awaitEvent(AdEvent.MORE_APPS_FAILED);
        assertFalse(AdHandler.isCustomAdLoaded(AdHandler.CUSTOM_AD_MORE_APPS));
    }
}
