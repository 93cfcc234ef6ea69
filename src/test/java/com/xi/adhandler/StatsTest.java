/*
 * Checks the stat requests AdHandler sends to the server for request, impression and click,
 * matched by path, app id and the trailing network name.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

/** Request, impression and click stats, named by network and ad type. */
public class StatsTest extends AdTestBase {

    /**
     * Waits until some logged request has this event's path with the app id first and ends with
     * the given network name.
     */
    private static boolean stat(String event, String app, String network) {
        return waitFor(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("/sdk/" + event + "/?platform=android&app=" + app + "&")
                && r.endsWith("&network=" + network)));
    }

    // A banner's stats carry its plain network name, an interstitial's the name with _Inter.
    @Test
    public void sendsStatsNamedByNetworkAndType() {
        String app = initWith(config(net(482, 1, "anx", ""), net(465, 1, "aud", "inter")), true);
        assertTrue(stat("request", app, "AppNexus"));
        assertTrue(stat("impression", app, "AppNexus"));
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
        assertTrue(stat("request", app, "Audience_Inter"));
        assertTrue(AdHandler.showInterstitialAd(activity));
        assertTrue(stat("impression", app, "Audience_Inter"));
    }

    // The own banner SDK (107) is named by its ad's network, and leaves request and impression stats to its server.
    @Test
    public void ownBannerIsNamedByItsAdsNetwork() {
        String app = initWith(config(net(107, 1, "own", ""), ""), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        // A touch-up on the banner view followed by the window losing focus is what produces the
        // click stat here.
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        container.getViewRootImpl().windowFocusChanged(false);
        assertTrue(stat("click", app, "house"));
        // No request or impression stat for this app may appear, whatever network name it carries.
        assertFalse(server.getRequests().stream().anyMatch(r -> r.matches("/sdk/(request|impression)/\\?platform=android&app=" + app + "&.*")));
    }
}
