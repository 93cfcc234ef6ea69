/*
 * Sets banner and interstitial filters before init, then reports which network served each type; a
 * filter holds the networks allowed to serve, and null allows all.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;

import android.util.SparseBooleanArray;

import org.junit.Test;

/** The banner and interstitial network filters. */
public class FilterTest extends AdTestBase {

    private static SparseBooleanArray only(int id) {
        SparseBooleanArray filter = new SparseBooleanArray();
        filter.put(id, true);
        return filter;
    }

    /**
     * Starts an interstitial load, waits for both banner and interstitial, and reports their
     * networks as "banner,inter".
     */
    private String loaded() {
        AdHandler.loadInterstitialAd(activity);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        awaitEvent(AdEvent.INTER_AD_LOADED);
        return eventNetworks.get(events.indexOf(AdEvent.BANNER_AD_LOADED)) + "," + eventNetworks.get(events.indexOf(AdEvent.INTER_AD_LOADED));
    }

    // Each filter keeps the first network of its own type out, so the next one serves; none enables all.
    @Test
    public void filtersKeepNetworksOut() {
        String json = config(net(482, 1, "anx", "") + "," + net(465, 2, "aud", ""),
                net(465, 1, "aud", "") + "," + net(482, 2, "anx", ""));
        // Banner priority puts 482 first and interstitial priority puts 465 first; each filter
        // names only the other network, so the result is 465,482.
        AdHandler.setBannerNetworks(only(465));
        AdHandler.setInterNetworks(only(482));
        String app = initWith(json, true);
        assertEquals("465,482", loaded());

        AdHandler.onDestroy(activity);
        events.clear();
        eventNetworks.clear();
        // With both filters cleared before the new init, priority order gives 482,465.
        AdHandler.setBannerNetworks(null);
        AdHandler.setInterNetworks(null);
        AdHandler.init(activity, app, "android", container, listener);
        awaitEvent(AdEvent.CONFIG_LOADED);
        assertEquals("482,465", loaded());
    }
}
