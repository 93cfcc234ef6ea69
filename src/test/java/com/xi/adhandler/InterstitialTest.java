package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J3: interstitial load, show and the move to the next network. */
public class InterstitialTest extends AdTestBase {

    @Test
    public void loadsAndShowsAnInterstitial() {
        initWith(config("", net(482, 1, "placement", "inter")), false);
        assertFalse(AdHandler.isInterstitialAdLoaded());
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
        assertTrue(AdHandler.isInterstitialAdLoaded());
        assertTrue(AdHandler.showInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_CLOSED);
        assertEquals(482, (int) eventNetworks.get(events.indexOf(AdEvent.INTER_AD_SHOWN)));
        assertFalse(AdHandler.isInterstitialAdLoaded());
    }
}
