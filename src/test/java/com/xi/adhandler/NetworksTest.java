/*
 * Loads and shows every network in CODES through AdHandler, with one init and onDestroy per
 * network, and compares a text report against the expected one for each ad type. check asks
 * AdSdkRegistry which codes support the type, failing at once on an unregistered code, and runs
 * loadAndShow for each of them. loadAndShow returns the events after CONFIG_LOADED, tagging any
 * event from another network with @, plus " view" or " no view" for banners.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.xi.adhandler.obj.AdNetworkDef;
import com.xi.adhandler.obj.AdSdkRegistry;
import com.xi.crossreference.AdBannerCRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Every network AdSdkRegistry registers loads and shows each ad type it declares (custom: CustomAdsTest). */
public class NetworksTest extends AdTestBase {
    /**
     * A test's expected list must equal, in this order, exactly the codes here whose definition
     * supports that type.
     */
    private static final int[] CODES = {101, 102, 103, 104, 107, 113, 126, 138, 206, 207, 217, 422, 425, 427, 438, 439,
            462, 465, 469, 478, 482, 484, 494, 501, 504, 505, 508, 509};

    /** Each banner network loads (10) and its view goes into the banner container. */
    @Test
    public void everyBannerNetworkShowsItsView() {
        check(1, new int[] {101, 102, 103, 104, 107, 113, 126, 138, 207, 422, 425, 427, 438, 462, 465, 478, 482, 501,
                505, 509}, "10 view");
    }

    /** Each interstitial network loads and shows (20 24 23); Smaato video (469) reports neither shown nor closed. */
    @Test
    public void everyInterstitialNetworkLoadsAndShows() {
        check(2, new int[] {101, 102, 103, 104, 107, 113, 126, 138, 206, 217, 425, 427, 438, 439, 462, 465, 469, 478,
                482, 484, 501, 504, 505, 509}, "20 24 23", "469=20");
    }

    /** Each rewarded network loads, shows and rewards before the close; TapIt's SDK has no shown callback. */
    @Test
    public void everyRewardedNetworkLoadsShowsAndRewards() {
        check(4, new int[] {206, 422, 439, 484, 494, 504, 508}, "40 44 45 43", "422=40 45 43");
    }

    /** Compares, network by network, the events of one load and show of type with usual or an exception "code=events". */
    private void check(int type, int[] expected, String usual, String... exceptions) {
        StringBuilder want = new StringBuilder();
        StringBuilder got = new StringBuilder();
        for (int code : expected) {
            String w = usual;
            for (String e : exceptions) {
                // An exception applies when it starts with the code and "="; substring(4) drops
                // that prefix of a three-digit code, so "469=20" gives "20".
                w = e.startsWith(code + "=") ? e.substring(4) : w;
            }
            want.append(code).append('=').append(w).append('\n');
        }
        for (int code : CODES) {
            AdNetworkDef def = AdSdkRegistry.getNetworkDef(code);
            assertNotNull(code + " is not registered", def);
            if (def.isSupportedNetworkType(type)) {
                got.append(code).append('=').append(loadAndShow(type, code)).append('\n');
            }
        }
        assertEquals(want.toString(), got.toString());
    }

    private String loadAndShow(int type, int code) {
        // Codes 104 and 469 get "1" as first param, and 439 gets a comma list as second param; the
        // config holds this single entry at priority 1.
        String entry = net(code, 1, code == 104 || code == 469 ? "1" : "key", code == 439 ? "zone1,zone2" : "2");
        boolean banner = type == 1;
        // Banner runs pass the container and fill the banner list; other types pass no container
        // and fill the interstitial list.
        AdHandler.init(activity, serve(banner ? config(entry, "") : config("", entry)), "android", banner ? container : null, listener);
        // Read right after init, before any ad loads, so the placeholder can be told apart from a
        // loaded view.
        ViewGroup layout = banner ? (ViewGroup) container.getChildAt(0) : null;
        View placeholder = banner ? layout.getChildAt(0) : null;
        awaitEvent(AdEvent.CONFIG_LOADED);
        if (type == 2) {
            AdHandler.loadInterstitialAd(activity);
        } else if (type == 4) {
            AdHandler.loadRewardedVideoAd(activity);
        }
        // Banners need no load call; the wait ends on event type*10 or type*10+1, for example 20
        // or 21 for interstitials.
        waitFor(() -> events.contains(type * 10) || events.contains(type * 10 + 1));
        String view = "";
        if (banner) {
            idle();
            view = layout.getChildCount() == 1 && layout.getChildAt(0) != placeholder ? " view" : " no view";
        } else if (type == 2 ? AdHandler.showInterstitialAd(activity) : AdHandler.showRewardedVideoAd(activity)) {
            idle();
            Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Some networks start no activity, so a page is built and finished only when an intent
            // was started.
            if (page != null) {
                ActivityController<AdBannerCRActivity> shown = Robolectric.buildActivity(AdBannerCRActivity.class, page).setup();
                shown.get().finish();
                shown.destroy();
                idle();
            }
        }
        AdHandler.onDestroy(activity);
        idle();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i) != AdEvent.CONFIG_LOADED) {
                result.append(result.length() > 0 ? " " : "").append(events.get(i)).append(eventNetworks.get(i) == code ? "" : "@" + eventNetworks.get(i));
            }
        }
        // Cleared so that one network's events stay out of the next report.
        events.clear();
        eventNetworks.clear();
        return result + view;
    }
}
