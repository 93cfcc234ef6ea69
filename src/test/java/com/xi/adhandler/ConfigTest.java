/*
 * Checks how AdHandler gets its config: fetched from the test server and cached under xim_config
 * in the app's private preferences, read from that cache when the server has none, rejected when
 * unparsable or missing networks, and fetched again by a retry.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.xi.adhandler.obj.AdConfigExtra;

import org.junit.Test;

/** The config fetched, cached, parsed, and retried when nothing loads. */
public class ConfigTest extends AdTestBase {

    private SharedPreferences prefs(String app) {
        return activity.getSharedPreferences(app, Context.MODE_PRIVATE);
    }

    // init fetches the app's config, keeps it in xim_config and sends CONFIG_LOADED.
    @Test
    public void loadsAndCachesTheServerConfig() {
        String json = config("", net(482, 1, "anx", "inter"));
        String app = initWith(json, false);
        assertTrue(awaitRequest("/sdk/?app=" + app + "&platform=android&version=").endsWith("&lib=1.6.2"));
        // The cache is written after the fetch, so the check waits; trim tolerates whitespace
        // around the stored copy.
        assertTrue(waitFor(() -> prefs(app).getString("xim_config", "").trim().equals(json)));
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
    }

    // With no config on the server, the cached copy serves.
    @Test
    public void fallsBackToTheCachedConfig() {
        // commit writes synchronously, so the seeded copy is in place before init reads it.
        prefs("uncached").edit().putString("xim_config", config("", net(482, 1, "anx", "inter"))).commit();
        AdHandler.init(activity, "uncached", "android", listener);
        awaitEvent(AdEvent.CONFIG_LOADED);
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
    }

    // A config that fails to parse loads nothing, and the load is tried again 20 s later.
    @Test
    public void badConfigLoadsNothingAndRetriesAfter20Seconds() throws Exception {
        String app = serve("{\"extra\":");
        AdHandler.init(activity, app, "android", listener);
        awaitRequest("/sdk/?app=" + app + "&");
        // The valid config is served only after the first request, so it can load only through the
        // retry.
        server.putConfig(app, config("", net(482, 1, "anx", "inter")));
        Thread.sleep(500);
        idle();
        assertFalse(events.contains(AdEvent.CONFIG_LOADED));
        assertFalse(AdHandler.loadInterstitialAd(activity));
        // Polls up to 250 times 100 ms, 25 s in all, which covers the 20 s retry delay.
        for (int i = 0; i < 250 && !events.contains(AdEvent.CONFIG_LOADED); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(events.contains(AdEvent.CONFIG_LOADED));
    }

    // A config whose extra parses but that has no banner networks is not loaded either.
    @Test
    public void configWithoutNetworksIsNotLoaded() throws Exception {
        // Removing the empty networks entry leaves no banner list, while extra and inetworks stay
        // valid.
        String app = serve(config("", net(482, 1, "anx", "inter")).replace("\"networks\":[],", ""));
        AdHandler.init(activity, app, "android", listener);
        awaitRequest("/sdk/?app=" + app + "&");
        Thread.sleep(500);
        idle();
        assertFalse(events.contains(AdEvent.CONFIG_LOADED));
    }

    // Extra keys after the first missing one keep their defaults; entries without params or forced to another type are dropped.
    @Test
    public void parsingRules() {
        // Of the three banner entries, this one has no params and the next has an inter param2
        // that forces another type, so only 465 remains; the absence of BANNER_AD_FAILED shows
        // neither dropped entry was tried.
        String noParams = "{\"id\":482,\"priority\":1,\"keywords\":\"\",\"location\":false}";
        // toaster is 1 and optional sets banner_max_failures to 2, yet 0 and 5 are expected: both
        // lie after the first missing key and keep their defaults.
        String json = "{\"extra\":{\"refresh_rate\":50,\"ads_free_rate\":3,\"test_mode\":false,\"toaster\":1,"
                + "\"optional\":\"{\\\"banner_max_failures\\\":2}\"},\"networks\":[" + noParams + ","
                + net(482, 2, "anx", "inter") + "," + net(465, 3, "aud", "") + "],\"inetworks\":["
                + net(465, 1, "aud", "inter:x") + "]}";
        initWith(json, true);
        AdConfigExtra extra = AdHandler.getConfigExtra();
        assertEquals(50, extra.refreshRate);
        assertEquals(3, extra.adsFreeRate);
        assertEquals(0, extra.toaster);
        assertEquals(5, extra.bannerMaxFailures);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        assertFalse(events.contains(AdEvent.BANNER_AD_FAILED));
        assertEquals(465, (int) eventNetworks.get(events.indexOf(AdEvent.BANNER_AD_LOADED)));
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
    }
}
