/*
 * Inits with one rewarded entry and checks that it serves only rewarded video: the interstitial
 * load is refused, the rewarded load, show and close all run, and the event trail puts the reward
 * between shown and closed, all from network 206.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Rewarded video load, show and reward. */
public class RewardedTest extends AdTestBase {

    /** A "rewarded" param2 makes the entry a rewarded video only; its show reports shown, the reward, then closed. */
    @Test
    public void loadsShowsAndRewardsARewardedVideo() {
        initWith(config("", net(206, 1, "sdkkey", "rewarded")), false);
        assertFalse(AdHandler.loadInterstitialAd(activity));
        assertFalse(AdHandler.isRewardedVideoAdLoaded());
        assertTrue(AdHandler.loadRewardedVideoAd(activity));
        awaitEvent(AdEvent.REWARDED_AD_LOADED);
        assertTrue(AdHandler.isRewardedVideoAdLoaded());
        assertTrue(AdHandler.showRewardedVideoAd(activity));
        awaitEvent(AdEvent.REWARDED_AD_CLOSED);
        // The show uses up the video, so nothing is loaded afterwards.
        assertFalse(AdHandler.isRewardedVideoAdLoaded());
        assertEquals(Arrays.asList(2, 40, 44, 45, 43), events);
        assertEquals(Arrays.asList(0, 206, 206, 206, 206), eventNetworks);
    }
}
