/*
 * Drives interstitial loads through configs with several entries and compares the recorded event
 * codes and the network behind each one. The trails show priority order, failover on a failing or
 * silent network, and rotation. Network 107's show starts AdBannerCRActivity, which the test
 * builds with Robolectric from the started intent and then finishes to close the ad.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.xi.crossreference.AdBannerCRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Interstitial load, show and the move to the next network. */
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

    /**
     * By priority, a failing network (empty id, non-numeric InMobi placement or Smaato ids, Smaato video with no ids or
     * no ad) gives way on the next load; a success starts over.
     */
    @Test
    public void aFailingNetworkGivesWayToTheNextByPriority() {
        // Priorities order the tries: 103, 104, 469 with empty params, 469 with "0", 482 with an
        // empty id, and last 465, which loads.
        initWith(config("", net(465, 6, "placement", "inter") + "," + net(103, 1, "account", "inter:placement") + ","
                + net(482, 5, "", "inter") + "," + net(104, 2, "pub", "space") + "," + net(469, 3, "", "")
                + "," + net(469, 4, "0", "0")), false);
        // Each load tries a single network, so six loads are needed to reach 465;
        // loadInterstitialAd returns true even for a load that fails.
        for (int i = 0; i < 6; i++) {
            assertTrue(AdHandler.loadInterstitialAd(activity));
            idle();
        }
        assertTrue(AdHandler.isInterstitialAdLoaded());
        assertTrue(AdHandler.showInterstitialAd(activity));
        idle();
        // After the success, a new load starts over at priority 1, so the last entry is 103.
        AdHandler.loadInterstitialAd(activity);
        idle();
        assertEquals(Arrays.asList(2, 21, 21, 21, 21, 21, 20, 24, 23, 21), events);
        assertEquals(Arrays.asList(0, 103, 104, 469, 469, 482, 465, 465, 465, 103), eventNetworks);
    }

    /** A network silent for inter_timeout seconds fails and gives way; until then no other load starts. */
    @Test
    public void aNetworkThatTimesOutGivesWayToTheNext() {
        initWith(config("", net(484, 1, "", "inter") + "," + net(482, 2, "placement", "inter")), false);
        assertTrue(AdHandler.loadInterstitialAd(activity));
        // At 4 s the 484 load is still pending, so another load is refused; by 6 s its timeout has
        // fired and the next load goes to 482.
        idleFor(4);
        assertFalse(AdHandler.loadInterstitialAd(activity));
        idleFor(2);
        assertTrue(AdHandler.loadInterstitialAd(activity));
        idle();
        assertEquals(Arrays.asList(2, 21, 20), events);
        assertEquals(Arrays.asList(0, 484, 482), eventNetworks);
    }

    /** With rotation on, each load takes the next network by priority, round and round. */
    @Test
    public void rotationTakesTheNextNetworkOnEachLoad() {
        // Turns rotation on in the config string; 482 has priority 1, so it serves first.
        initWith(config("", net(465, 2, "placement", "inter") + "," + net(482, 1, "placement", "inter"))
                .replace("\"rotation\":false", "\"rotation\":true"), false);
        for (int i = 0; i < 3; i++) {
            AdHandler.loadInterstitialAd(activity);
            idle();
            AdHandler.showInterstitialAd(activity);
            idle();
        }
        assertEquals(Arrays.asList(2, 20, 24, 23, 20, 24, 23, 20, 24, 23), events);
        assertEquals(Arrays.asList(0, 482, 482, 482, 465, 465, 465, 482, 482, 482), eventNetworks);
    }

    /** The back key goes to the interstitial on screen, and only while it is shown. */
    @Test
    public void backKeyGoesToTheAdOnScreen() {
        initWith(config("", net(107, 1, "ximad", "inter")), false);
        AdHandler.loadInterstitialAd(activity);
        awaitEvent(AdEvent.INTER_AD_LOADED);
        assertFalse(AdHandler.onBackPressed());
        assertTrue(AdHandler.showInterstitialAd(activity));
        // showInterstitialAd only records a started intent; building the activity from it puts the
        // ad on screen.
        ActivityController<AdBannerCRActivity> page = Robolectric.buildActivity(AdBannerCRActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        idle();
        assertTrue(AdHandler.onBackPressed());
        // Finishing and destroying the page closes the ad, after which back goes to the app again.
        page.get().finish();
        page.destroy();
        idle();
        assertFalse(AdHandler.onBackPressed());
        assertEquals(Arrays.asList(2, 20, 24, 23), events);
    }
}
