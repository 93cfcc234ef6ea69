/*
 * Checks that AdHandler's lifecycle calls reach adapters registered for app callbacks, that
 * onDestroy leaves AdHandler uninitialized so init fetches the config again, and that
 * destroyBannerAd removes the banner view while interstitials, including one from network 107,
 * keep loading and reporting.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xi.crossreference.AdBannerCRActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** App lifecycle calls, banner-only destroy, shutdown and re-init. */
public class LifecycleTest extends AdTestBase {

    /**
     * An adapter that records each lifecycle callback it receives as a string; every other
     * override is an empty stub.
     */
    static final class Recorder extends AdAdapter {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(null, null);
            // Registering in the constructor is what makes AdHandler's lifecycle calls reach this
            // instance.
            registerForAppCallbacks();
        }

        @Override public String getSdkVersion() { return ""; }
        @Override public int getSupportedNetworkTypes() { return 0; }
        @Override protected void releaseAd() { }
        @Override protected void onStart(Activity a) { calls.add("start"); }
        @Override protected void onResume(Activity a) { calls.add("resume"); }
        @Override protected void onPause(Activity a) { calls.add("pause"); }
        @Override protected void onStop(Activity a) { calls.add("stop"); }
        @Override protected void onDestroy(Activity a) { calls.add("destroy"); }
        @Override protected void onRequestPermissionsResult(int code, String[] p, int[] r) { calls.add("permissions " + code); }
    }

    // Each lifecycle call reaches a registered adapter; onDestroy shuts down so that init loads the config again.
    @Test
    public void lifecycleReachesAdaptersAndDestroyAllowsInitAgain() {
        String app = initWith(config("", ""), false);
        Recorder recorder = new Recorder();
        AdHandler.onStart(activity);
        AdHandler.onResume(activity);
        AdHandler.onPause(activity);
        AdHandler.onStop(activity);
        // The request code is passed through, so the recorded call shows 7.
        AdHandler.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        // onDestroy comes last because it also shuts AdHandler down, as the isInitialized check
        // after it shows.
        AdHandler.onDestroy(activity);
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "permissions 7", "destroy"), recorder.calls);
        assertFalse(AdHandler.isInitialized());

        events.clear();
        AdHandler.init(activity, app, "android", listener);
        awaitEvent(AdEvent.CONFIG_LOADED);
        // Two config requests for this app prove that the second init fetched again instead of
        // reusing the first load.
        assertEquals(2, server.getRequests().stream().filter(r -> r.startsWith("/sdk/?app=" + app + "&")).count());
    }

    // destroyBannerAd empties the container; the interstitial still loads.
    @Test
    public void destroyBannerAdDropsOnlyTheBanner() {
        // Network 482 is in both the banner and the interstitial lists, so dropping the banner
        // must not disturb the same network's interstitial.
        initWith(config(net(482, 1, "anx", ""), net(482, 1, "anx", "inter")), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        AdHandler.destroyBannerAd(activity);
        assertEquals(0, container.getChildCount());
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
    }

    // destroyBannerAd of the own banner leaves the own interstitial loaded before it reporting its show and close.
    @Test
    public void destroyBannerAdKeepsTheOwnInterstitialReporting() {
        initWith(config(net(107, 1, "ximad", ""), net(107, 1, "ximad", "inter")), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        assertTrue(AdHandler.loadInterstitialAd(activity));
        awaitEvent(AdEvent.INTER_AD_LOADED);
        AdHandler.destroyBannerAd(activity);
        assertTrue(AdHandler.showInterstitialAd(activity));
        // The shown ad runs in AdBannerCRActivity; building and finishing it from the started
        // intent produces the close.
        ActivityController<AdBannerCRActivity> page = Robolectric.buildActivity(AdBannerCRActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        page.get().finish();
        page.destroy();
        idle();
        // Only the last two events matter: shown, then closed, both after the banner was
        // destroyed.
        assertEquals(Arrays.asList(AdEvent.INTER_AD_SHOWN, AdEvent.INTER_AD_CLOSED), events.subList(events.size() - 2, events.size()));
    }
}
