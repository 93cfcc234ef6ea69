/*
 * setUpModule starts StandInServer once per JVM and routes plain HTTP through it as a proxy. It
 * then builds a focused activity whose content is a RelativeLayout root wrapping the banner
 * container, plus a main-looper Handler that records each message as an app event. The helpers
 * build config JSON, register it under fresh app names, start AdHandler with it, and poll both the
 * main looper and the server's request log until a condition holds.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Common ground of the tests: the stand-in server as the JVM's HTTP proxy, a focused activity, a
 * listener that records the app events, and a module shut down after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Static, so the server and its proxy properties outlive single tests; the first setUpModule
     * starts it.
     */
    protected static StandInServer server;
    /**
     * Counts served configs across the JVM, so each serve call gets a fresh name: app1, app2 and
     * so on.
     */
    private static int sAppCount = 0;

    protected Activity activity;
    protected RelativeLayout container;
    /** Event codes received by the app's listener, in order. */
    protected final List<Integer> events = new CopyOnWriteArrayList<>();
    /** Network ids (arg1) of the events, in the same order. */
    protected final List<Integer> eventNetworks = new CopyOnWriteArrayList<>();
    protected Handler listener;

    @Before
    public void setUpModule() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            // Only the http proxy properties are set, so plain http requests go through the server
            // and https traffic does not.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        // The window gets focus here so that tests can take it away later, as BannerTest does to
        // simulate a click.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        container = new RelativeLayout(activity);
        RelativeLayout root = new RelativeLayout(activity);
        // The root is a RelativeLayout, so sibling containers added to it can carry rules such as
        // ALIGN_PARENT_RIGHT; the container fills the width and wraps its height.
        root.addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Runs on the main looper, so messages are recorded only while a test idles that looper.
        listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what is the event code and arg1 the network id; both lists grow together, so
                // index i in one matches index i in the other.
                events.add(msg.what);
                eventNetworks.add(msg.arg1);
            }
        };
    }

    @After
    public void shutDownModule() {
        // Idling after the destroy lets the queued teardown work run before the next test builds a
        // new activity.
        AdHandler.onDestroy(activity);
        idle();
    }

    /** A network entry of a config. */
    protected static String net(int id, int priority, String param1, String param2) {
        return "{\"id\":" + id + ",\"priority\":" + priority + ",\"keywords\":\"\",\"location\":false,\"param1\":\""
                + param1 + "\",\"param2\":\"" + param2 + "\"}";
    }

    /** A config; optional holds the inner fields of the "optional" string. */
    protected static String config(int refreshRate, boolean testMode, String optional, String networks, String inetworks) {
        // optional is itself a JSON string inside the config, so its quotes are escaped; for
        // example "a":1 becomes "optional":"{\"a\":1}".
        return "{\"extra\":{\"refresh_rate\":" + refreshRate + ",\"ads_free_rate\":0,\"test_mode\":" + testMode
                + ",\"rotation\":false,\"toaster\":0,\"optional\":\"{" + optional.replace("\"", "\\\"") + "}\"},"
                + "\"networks\":[" + networks + "],\"inetworks\":[" + inetworks + "]}";
    }

    protected static String config(String networks, String inetworks) {
        // Shared defaults; a test that needs other timing builds its own optional string, as
        // BannerTest does.
        return config(30, false, "\"banner_timeout\":15,\"banner_max_failures\":3,\"inter_timeout\":5,"
                + "\"enable_sdk_log\":false,\"send_analytics\":false", networks, inetworks);
    }

    /** Serves json as the config of a new app name, and returns that name. */
    protected static String serve(String json) {
        String app = "app" + (++sAppCount);
        server.putConfig(app, json);
        return app;
    }

    /** Starts the module on a config of its own, with the banner container, and waits for CONFIG_LOADED. */
    protected String initWith(String json, boolean withBanner) {
        String app = serve(json);
        // A null container starts the module without a banner, so a test can add one later with
        // initBannerAd.
        AdHandler.init(activity, app, "android", withBanner ? container : null, listener);
        awaitEvent(AdEvent.CONFIG_LOADED);
        return app;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run delayed tasks up to seconds ahead. */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until condition holds; false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 500 passes of an idle plus a 20 ms sleep make about 10 s; the sleeps give background
        // threads time to post their results.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    protected void awaitEvent(int event) {
        assertTrue("event " + event + " not received, got " + events, waitFor(() -> events.contains(event)));
    }

    /** Waits for a request to the stand-in server whose path and query start with prefix. */
    protected static String awaitRequest(String prefix) {
        // A one-element array lets the lambda pass the found request out, since a lambda can
        // capture only effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            for (String r : server.getRequests()) {
                if (r.startsWith(prefix)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        // The result of waitFor is ignored and this assertion decides instead; its message lists
        // every request seen.
        assertTrue("no request " + prefix + " in " + server.getRequests(), found[0] != null);
        return found[0];
    }
}
