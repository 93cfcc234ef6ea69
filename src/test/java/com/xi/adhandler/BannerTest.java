/*
 * Robolectric tests of the banner slot, driven through AdHandler and the app listener. Each test
 * starts the module on its own config and waits for events, then advances the main looper's clock
 * with idleFor to check timing. Counts come from the recorded events list, which only grows during
 * a test, so each assertion counts how many of a code have arrived so far.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appnexus.opensdk.BannerAdView;

import java.util.Collections;

import org.junit.Test;

/** The banner in its container, its refresh, failures, rotation and clicks. */
public class BannerTest extends AdTestBase {

    private int count(int event) {
        return Collections.frequency(events, event);
    }

    // init with a container shows the first banner by priority in a 320x50 dp AdLayout; a touch-up then focus loss is a click.
    @Test
    public void showsFirstBannerByPriorityAndReportsClick() {
        // Network 482 has priority 1 and 465 has priority 2, and 482 loads first, so the lower
        // number is tried first.
        String app = initWith(config(net(465, 2, "aud", "") + "," + net(482, 1, "anx", ""), ""), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        // eventNetworks runs parallel to events, so the index of the loaded event gives its
        // network id.
        assertEquals(482, (int) eventNetworks.get(events.indexOf(AdEvent.BANNER_AD_LOADED)));
        AdLayout layout = (AdLayout) container.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // Expected sizes are dp times density, truncated; at density 1.5 the layout is 480 by 75
        // pixels.
        assertEquals((int) (320 * density), layout.getLayoutParams().width);
        assertEquals((int) (50 * density), layout.getLayoutParams().height);
        assertTrue(layout.getChildAt(0) instanceof BannerAdView);

        // This touch lands while the window still has the focus it was given in setup, so the
        // focus loss that follows can occur.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        container.getViewRootImpl().windowFocusChanged(false);
        awaitEvent(AdEvent.BANNER_AD_CLICKED);
        // The click request names the network by SDK name: AppNexus for id 482.
        assertTrue(awaitRequest("/sdk/click/?platform=android&app=" + app + "&").endsWith("&network=AppNexus"));
    }

    // A refresh_rate of 5 still waits 15 s before the next load.
    @Test
    public void refreshWaitsAtLeast15Seconds() {
        initWith(config(5, false, "\"banner_timeout\":60,\"banner_max_failures\":3,\"inter_timeout\":5,"
                + "\"enable_sdk_log\":false,\"send_analytics\":false", net(482, 1, "anx", ""), ""), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        // The refresh_rate of 5 is raised to 15 s, so 14 s brings no reload, and the 16 s reached
        // after the next idleFor brings the second.
        idleFor(14);
        assertEquals(1, count(AdEvent.BANNER_AD_LOADED));
        idleFor(2);
        assertEquals(2, count(AdEvent.BANNER_AD_LOADED));
    }

    // Failures (",tab" gives a phone an empty id) retry at once up to banner_max_failures, then wait a refresh period.
    @Test
    public void failuresRetryAtOnceUntilMaxThenWaitARefresh() {
        initWith(config(20, false, "\"banner_timeout\":60,\"banner_max_failures\":3,\"inter_timeout\":5,"
                + "\"enable_sdk_log\":false,\"send_analytics\":false", net(482, 1, ",tab", ""), ""), true);
        awaitEvent(AdEvent.BANNER_AD_FAILED);
        idle();
        // Three failures arrive back to back without the clock moving, matching
        // banner_max_failures 3.
        assertEquals(3, count(AdEvent.BANNER_AD_FAILED));
        // The next attempt waits for the 20 s refresh: nothing at 19 s, and a fourth failure by 21
        // s.
        idleFor(19);
        assertEquals(3, count(AdEvent.BANNER_AD_FAILED));
        idleFor(2);
        assertEquals(4, count(AdEvent.BANNER_AD_FAILED));
    }

    // A rotation turns the container only when it is pinned to the left or right.
    @Test
    public void rotatesOnlyAContainerPinnedToASide() {
        initWith(config("", ""), false);
        AdHandler.initBannerAd(activity, container, AdHandler.ROTATE_CW);
        // The container has no ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT rule, so it keeps rotation
        // 0 but still gets the AdLayout.
        assertEquals(0f, container.getRotation(), 0f);
        assertTrue(container.getChildAt(0) instanceof AdLayout);
        AdHandler.destroyBannerAd(activity);

        RelativeLayout right = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout) container.getParent()).addView(right, params);
        AdHandler.initBannerAd(activity, right, AdHandler.ROTATE_CCW);
        // ROTATE_CCW on a right-pinned container gives 270 degrees together with a positive X
        // translation.
        assertEquals(270f, right.getRotation(), 0f);
        assertTrue(right.getTranslationX() > 0);
        AdHandler.destroyBannerAd(activity);

        // A container in a layout of another kind cannot be pinned: it gets the banner, unturned.
        RelativeLayout inLinear = new RelativeLayout(activity);
        // The parent is a LinearLayout, so there are no RelativeLayout rules for the rotation to
        // read.
        new LinearLayout(activity).addView(inLinear);
        AdHandler.initBannerAd(activity, inLinear, AdHandler.ROTATE_CW);
        assertEquals(0f, inLinear.getRotation(), 0f);
        assertTrue(inLinear.getChildAt(0) instanceof AdLayout);
    }
}
