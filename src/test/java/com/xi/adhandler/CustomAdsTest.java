/*
 * Serves three entries and drives loadCustomAd, isCustomAdLoaded and showCustomAd for each custom
 * id, then checks the full event and network trail.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** More apps (Chartboost) and the offer wall (Supersonic) through the custom ad calls. */
public class CustomAdsTest extends AdTestBase {

    /** Each custom id loads and shows its own network with its own events; an id with no custom network does nothing. */
    @Test
    public void loadsAndShowsMoreAppsAndTheOfferWall() {
        initWith(config("", net(217, 1, "appid", "signature") + "," + net(504, 2, "appkey", "") + "," + net(482, 3, "placement", "")), false);
        // 482 is not a custom id, so this load and show emit no events and leave nothing loaded.
        AdHandler.loadCustomAd(activity, 482);
        AdHandler.showCustomAd(activity, 482);
        idle();
        assertFalse(AdHandler.isCustomAdLoaded(482));
        for (int id : new int[] {AdHandler.CUSTOM_AD_MORE_APPS, AdHandler.CUSTOM_AD_OFFER_WALL}) {
            assertFalse(AdHandler.isCustomAdLoaded(id));
            AdHandler.loadCustomAd(activity, id);
            waitFor(() -> AdHandler.isCustomAdLoaded(id));
            assertTrue(AdHandler.isCustomAdLoaded(id));
            AdHandler.showCustomAd(activity, id);
            idle();
            assertFalse(AdHandler.isCustomAdLoaded(id));
        }
        // After the init event, which is attributed to network 0, each custom id adds three events
        // from its own network: first 217, then 504.
        assertEquals(Arrays.asList(2, 30, 34, 33, 50, 54, 53), events);
        assertEquals(Arrays.asList(0, 217, 217, 217, 504, 504, 504), eventNetworks);
    }
}
