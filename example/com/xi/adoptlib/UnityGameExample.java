/*
 * Runs the ad library through one whole session under Robolectric and checks the messages it
 * prints. System.out is teed into mOut, and HTTP traffic is pointed at a local StandInServer
 * through the proxy properties. AdOptimizer is then initialized, and each full-screen ad type is
 * loaded, shown and closed in turn. Each step waits through await for the library's own callback
 * text. The finally block undoes the JVM-wide settings, so later tests get the real console and no
 * proxy.
 */
package com.xi.adoptlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xi.adoptlib.AdOptConsts.AdEventType;
import com.xi.adoptlib.AdOptConsts.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

import stubserver.StandInServer;

/**
 * The Unity game's part, with Robolectric as the Android host and the stand-in server in place of
 * the maker's servers. Run it with: mvn test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    /**
     * It is never cleared, so await also matches text printed earlier in the run. StringBuffer's
     * synchronized methods keep the tee's appends apart from await's searches.
     */
    private final StringBuffer mOut = new StringBuffer(); // what was printed, UnitySendMessage included

    @Test
    public void play() throws Exception {
        PrintStream console = System.out;
        // Each byte goes both to the real console and to mOut. The char cast turns one byte into
        // one character, so only single-byte text matches exactly.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                mOut.append((char) b);
            }
        }, true));
        // Assigned after setOut, so these log lines also pass through the tee into mOut.
        ShadowLog.stream = System.out; // the device log, which SetInt(SHOW_LOG, 1) fills
        StandInServer server = StandInServer.start();
        // Sends plain HTTP connections through the server's port. Since these properties hold for
        // the whole JVM, the finally block clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
            AdOptimizer ads = AdOptimizer.Instance(activity);
            ads.SetInt(AdOptConsts.SHOW_LOG, 1);
            ads.AdOptInitQ("demo", "1.0", AdOptConsts.ORIENTATION_PORTRAIT_UP_FULL);
            await("AdInitCallback(1)");
            // The trailing bar pins the event number: awaiting "AdListener(1|1|" is not satisfied
            // by "AdListener(1|10|".
            await("AdListener(" + AdType.Banner.ordinal() + "|" + AdEventType.Showed.ordinal() + "|");

            for (AdType type : new AdType[] { AdType.Interstitial, AdType.RewardVideo, AdType.MoreApps, AdType.OfferWall }) {
                int t = type.ordinal();
                System.out.println("Game: LoadFullScreenAd(" + type + ")");
                ads.LoadFullScreenAd(t, 10000);
                await("AdListener(" + t + "|" + AdEventType.Cached.ordinal() + "|");
                // The result is only printed, not asserted.
                System.out.println("Game: IsAdLoaded(" + type + ") = " + ads.IsAdLoaded(t));
                System.out.println("Game: ShowFullScreenAd(" + type + ")");
                ads.ShowFullScreenAd(t);
                await("AdListener(" + t + "|" + AdEventType.Closed.ordinal() + "|");
                if (type == AdType.RewardVideo) {
                    // Because mOut keeps everything, this passes whether completion was printed
                    // before or after the close.
                    await("RVideoViewCompleted(");
                }
            }
            ads.HandleSuspendResumeEvent(AdOptConsts.SHUTDOWN_EVENT);
            // Lets anything the shutdown posted to the main looper run before the finally block
            // tears down.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
            System.setOut(console);
        }
    }

    /** Runs the main looper until a message containing text has been printed (10 s at most). */
    private void await(String text) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, about 10 s in all. Idling comes first, so
        // callbacks posted to the main looper can print before the next check.
        for (int i = 0; i < 500 && mOut.indexOf(text) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer: " + text, mOut.indexOf(text) >= 0);
    }
}
