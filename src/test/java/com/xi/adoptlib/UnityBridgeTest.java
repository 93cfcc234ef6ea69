/*
 * Drives AdOptimizer the way a game engine does: integer and float settings, AdOptInitQ,
 * full-screen loads and shows, suspend and resume events, and banner placement. Answers go out as
 * UnitySendMessage lines on standard output. The test therefore tees System.out into a buffer
 * before each test and restores it afterwards, and its helpers wait for a message in that buffer
 * or find its position. The banner helper reads the newest child that AdOptimizer adds to the
 * activity's content view.
 */
package com.xi.adoptlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.AdTestBase;
import com.xi.adhandler.util.XILog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

/** AdOptimizer as a Unity game calls it. */
public class UnityBridgeTest extends AdTestBase {
    private final StringBuffer out = new StringBuffer();
    private PrintStream console;

    @Before
    public void captureOut() {
        console = System.out;
        // Each byte goes to the real console and, cast to a char, into the buffer, which keeps the
        // ASCII messages readable.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.append((char) b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        System.setOut(console);
    }

    private AdOptimizer start() {
        new AdOptimizer();
        return AdOptimizer.Instance(activity);
    }

    private void await(String message) {
        String line = "UnitySendMessage AdHandler." + message;
        assertTrue("not sent: " + line, waitFor(() -> out.indexOf(line) >= 0));
    }

    /**
     * Returns the index of the first matching message, or -1, so that two indexes can be compared
     * for order.
     */
    private int at(String message) {
        return out.indexOf("UnitySendMessage AdHandler." + message);
    }

    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    private boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test // the game's calls reach AdHandler through its network filters, every answer reaches UnitySendMessage, a show before its load waits for it, and a shutdown forgets the loaded ads
    public void gameDrivesAdsThroughUnityMessages() throws Exception {
        AdOptimizer ads = start();
        ads.SetInt(AdOptConsts.SHOW_LOG, 1);
        // The ids set here are the ones that end up serving: 465, second by priority in both
        // lists, answers for the banner and the interstitial, and 217 answers the more-apps load.
        ads.SetInt(AdOptConsts.DISABLE_BANNER, 465);
        ads.SetInt(AdOptConsts.DISABLE_NETWORK, 465);
        ads.SetInt(AdOptConsts.DISABLE_NETWORK, 217);
        String app = serve(config(net(482, 1, "placement", "") + "," + net(465, 2, "placement", ""),
                net(482, 1, "placement", "inter") + "," + net(465, 2, "placement", "inter") + "," + net(217, 3, "app-id", "app-signature")));
        ads.AdOptInitQ(app, "1.0", AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL);
        await("AdInitCallback(1)");
        await("AdListener(0|1|Audience [465])");
        assertTrue(XILog.enabled());

        // The show is asked for before any load; the assertions require the cached message to come
        // before the shown one, and the shown one to appear only once.
        ads.ShowFullScreenAd(AdOptConsts.AdType.Interstitial.ordinal());
        await("AdListener(1|3|Audience [465])");
        int cached = at("AdListener(1|0|Audience [465])");
        int shown = at("AdListener(1|1|Audience [465])");
        assertTrue(out.toString(), cached >= 0 && cached < shown && out.indexOf("UnitySendMessage AdHandler.AdListener(1|1|", shown + 1) < 0);

        ads.LoadFullScreenAd(AdOptConsts.AdType.MoreApps.ordinal(), 10000);
        await("AdListener(2|0|Chartboost [217])");
        assertEquals(1, ads.IsAdLoaded(AdOptConsts.AdType.MoreApps.ordinal()));
        assertEquals(0, ads.IsAdLoaded(AdOptConsts.AdType.OfferWall.ordinal()));

        ads.GetDeviceId();
        await("DevIDReceivedCallback(" + AdvertisingIdClient.getAdvertisingIdInfo(activity).getId() + ")");

        ads.HandleSuspendResumeEvent(AdOptConsts.PAUSE_EVENT);
        ads.HandleSuspendResumeEvent(AdOptConsts.RESUME_EVENT);
        assertTrue(logged("XIAdHandler", "onPause") && logged("XIAdHandler", "onResume"));
        // Shutdown leaves AdHandler uninitialized, VISIBLE reading -1 and the content view with a
        // single child, so the banner is gone.
        ads.HandleSuspendResumeEvent(AdOptConsts.SHUTDOWN_EVENT);
        idle();
        assertFalse(AdHandler.isInitialized());
        assertEquals(-1, ads.GetInt(AdOptConsts.VISIBLE));
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        // Messages are searched from the current length on, so the first init's AdInitCallback
        // cannot satisfy the wait.
        int before = out.length();
        ads.AdOptInitQ(app, "1.0", AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL);
        assertTrue(waitFor(() -> out.indexOf("UnitySendMessage AdHandler.AdInitCallback(1)", before) >= 0));
        // No load precedes this show, so the shown message from 217 proves that the bridge loads
        // first after the shutdown dropped the earlier ad.
        ads.ShowFullScreenAd(AdOptConsts.AdType.MoreApps.ordinal());
        await("AdListener(2|1|Chartboost [217])");
    }

    @Test // platform and visibility set before init apply at init; scale and alignment out of range are ignored; reset restores the defaults and shows the banner; after RemoveAds a new init takes both
    public void bannerPlacementKeepsItsBounds() {
        AdOptimizer ads = start();
        // Both are set before AdOptInitQ and still apply: the request carries the platform set
        // here, and the banner starts invisible.
        ads.SetInt(AdOptConsts.PLATFORM, AdOptConsts.PLATFORM_AMAZON_ID);
        ads.SetInt(AdOptConsts.VISIBLE, 0);
        String app = serve(config("", ""));
        ads.AdOptInitQ(app, "1.0", AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL);
        awaitRequest("/sdk/?app=" + app + "&platform=amazon&");
        View banner = banner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(0, ads.GetInt(AdOptConsts.VISIBLE));

        int width = ads.GetInt(AdOptConsts.ORIG_WIDTH);
        // Of the three scales, 0.5 is kept; 1.5 and 0.2 are out of range and leave it unchanged,
        // and WIDTH follows as width/2.
        ads.SetFloat(AdOptConsts.SCALE, 0.5f);
        ads.SetFloat(AdOptConsts.SCALE, 1.5f);
        ads.SetFloat(AdOptConsts.SCALE, 0.2f);
        assertEquals(0.5f, ads.GetFloat(AdOptConsts.SCALE), 0);
        assertEquals(width / 2, ads.GetInt(AdOptConsts.WIDTH));
        // One fifth of the width would mean scale 0.2 and is ignored; three quarters gives 0.75.
        ads.SetInt(AdOptConsts.WIDTH, width / 5);
        assertEquals(0.5f, ads.GetFloat(AdOptConsts.SCALE), 0);
        ads.SetInt(AdOptConsts.WIDTH, width * 3 / 4);
        assertEquals(0.75f, ads.GetFloat(AdOptConsts.SCALE), 0.01f);
        // SCALE_MIN 2 is refused, which leaves 0.3, the floor that made 0.2 out of range above.
        ads.SetFloat(AdOptConsts.SCALE_MIN, 2f);
        assertEquals(0.3f, ads.GetFloat(AdOptConsts.SCALE_MIN), 0);

        ads.SetInt(AdOptConsts.HALIGN, AdOptConsts.ALIGN_RIGHT);
        // ALIGN_TOP is not a horizontal value and ALIGN_LEFT is not a vertical one, so each second
        // call is ignored.
        ads.SetInt(AdOptConsts.HALIGN, AdOptConsts.ALIGN_TOP);
        ads.SetInt(AdOptConsts.VALIGN, AdOptConsts.ALIGN_BOTTOM);
        ads.SetInt(AdOptConsts.VALIGN, AdOptConsts.ALIGN_LEFT);
        idle();
        assertEquals(AdOptConsts.ALIGN_RIGHT, ads.GetInt(AdOptConsts.HALIGN));
        assertEquals(AdOptConsts.ALIGN_BOTTOM, ads.GetInt(AdOptConsts.VALIGN));
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        // Setting X and Y switches to absolute margins: HALIGN becomes ALIGN_NONE and the
        // right-align rule is cleared.
        ads.SetInt(AdOptConsts.X, 40);
        ads.SetInt(AdOptConsts.Y, 30);
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(AdOptConsts.ALIGN_NONE, ads.GetInt(AdOptConsts.HALIGN));
        assertTrue(params.leftMargin == 40 && params.topMargin == 30 && params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == 0);

        // The banner is hidden and rotated first so RESET has something to undo: alignments go
        // back to center and top, X to -1, scale to 1, rotation to 0, and both the banner and its
        // child become visible.
        ads.SetInt(AdOptConsts.VISIBLE, 0);
        ads.RotateBanner(1);
        idle();
        assertEquals(90f, banner.getRotation(), 0);
        ads.SetInt(AdOptConsts.RESET, 1);
        idle();
        assertEquals(AdOptConsts.ALIGN_CENTER, ads.GetInt(AdOptConsts.HALIGN));
        assertEquals(AdOptConsts.ALIGN_TOP, ads.GetInt(AdOptConsts.VALIGN));
        assertEquals(-1, ads.GetInt(AdOptConsts.X));
        assertEquals(1f, ads.GetFloat(AdOptConsts.SCALE), 0);
        assertEquals(0f, banner.getRotation(), 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) banner).getChildAt(0).getVisibility());

        // After RemoveAds and a new init, banner() finds the newly added banner, and both VISIBLE
        // and RESET act on it at once, without idle.
        ads.RemoveAds();
        ads.AdOptInitQ(app, "1.0", AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL);
        ads.SetInt(AdOptConsts.VISIBLE, 0);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        ads.SetInt(AdOptConsts.RESET, 1);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }
}
