/*
 * Runs under the sw600dp qualifier and checks that the loaded banner layout measures 728x90 dp,
 * converted to pixels with the screen density and truncated to int.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The banner on a tablet: the isTablet resource picks the 728x90 dp size and the tablet ad id. */
@Config(qualifiers = "sw600dp")
public class TabletTest extends AdTestBase {

    // The banner gets the tablet size, and ",tab" gives the stand-in the tablet id, so it loads.
    @Test
    public void tabletGetsItsSizeAndAdId() {
        // The ",tab" param has an id only after the comma, so the banner loads only through the
        // tablet id.
        initWith(config(net(482, 1, ",tab", ""), ""), true);
        awaitEvent(AdEvent.BANNER_AD_LOADED);
        float density = activity.getResources().getDisplayMetrics().density;
        AdLayout layout = (AdLayout) container.getChildAt(0);
        assertEquals((int) (728 * density), layout.getLayoutParams().width);
        assertEquals((int) (90 * density), layout.getLayoutParams().height);
    }
}
