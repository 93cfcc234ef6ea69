/*
 * Robolectric tests of AdLayout, the own banner view, driven through its public API against
 * StandInServer. One test loads a targeted ad and checks the request parameters, the rendered
 * HTML, click handling and the timed refresh. Another points AdUtils.adURL at a path that returns
 * no ad, then checks the failure report and that the layout's worker thread ends. A third drives
 * ExtendableActivity's link handling directly. The atomic counters and the volatile worker field
 * are written from the layout's callback threads and read by the test thread through waitFor.
 */
package com.xi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xi.ad.obj.ExtendableActivity;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/** The own banner SDK as an app uses it, and ExtendableActivity. */
public class OwnBannerTest extends AdTestBase {
    private final AtomicInteger loaded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private final AtomicInteger clicked = new AtomicInteger();
    /**
     * Set to the thread that delivers onAdFailedToLoad, so a test can wait for that thread to end.
     */
    private volatile Thread worker;

    private AdLayout banner(String app) {
        // Builds a 320x50 AdLayout for the given app with the other constructor arguments fixed,
        // hooks up the counters, and adds it to the shared container so it is attached to the
        // window.
        AdLayout ad = new AdLayout(activity, app, "android", "7", 320, 50, Color.BLACK, 1, 0, "", false, false);
        ad.setAdListener(new IAdListener() {
            public void onAdDidLoad(AdLayout a) { loaded.incrementAndGet(); }
            public void onAdClosed() { }
            public void onAdFailedToLoad(AdLayout a) { worker = Thread.currentThread(); failed.incrementAndGet(); }
            public void onAdClicked() { clicked.incrementAndGet(); }
        });
        container.addView(ad);
        return ad;
    }

    private static WebView webView(Activity page) {
        // The WebView is the first child of the activity's content frame; the cast fails if the
        // activity lays out anything else first.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Intent started() {
        // Idling first lets queued main-thread work start the activity before the shadow is asked
        // for it; returns null when no activity was started.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test // a targeted ad is requested, the refresh rate taken, the wrapped ad shown on its background color, a click opens its page, and the next ad comes after the refresh rate
    public void loadsTargetedAdAndOpensClickedPage() {
        server.putConfig("ownapp", "{\"extra\":{\"refresh_rate\":1}}");
        AdLayout ad = banner("ownapp");
        ad.setAge(33);
        // The second setAge and setGender calls are ignored by the layout: the request below still
        // carries age=33 and gender=f.
        ad.setAge(150);
        ad.setGender("Female");
        ad.setGender("");
        ad.setLocation(12.5, -45.25);
        // rgb(18, 52, 86) is 0x123456, since 18, 52 and 86 are hex 12, 34 and 56; the shown HTML
        // is checked for that color below.
        ad.setBGColor(Color.rgb(18, 52, 86));
        ad.loadAd();
        assertTrue(waitFor(() -> loaded.get() == 1));
        idle();
        String request = awaitRequest("/internal/?");
        assertTrue(request, request.contains("&app=ownapp&") && request.contains("&age=33&gender=f&lat=12.5&lon=-45.25&"));
        assertTrue(awaitRequest("/sdk/?").contains("&app=ownapp&"));
        // Marks when the first ad arrived, so the gap to the second load can be measured.
        long first = System.currentTimeMillis();
        // The refresh_rate of 1 from the config ends up in mTimeCycle.
        assertEquals(1, ad.getAdManager().mTimeCycle);
        WebView web = (WebView) ad.getChildAt(0);
        String shown = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.startsWith("<html><head><style") && shown.contains("market://details?id=com.example.advertised"));
        assertTrue(shown, shown.contains("background-color:#123456;"));
        assertEquals("house", ad.getFakeNetwork());
        assertEquals(0, failed.get());

        String landing = "http://opt.adnetwork.example/landing";
        // Calls the client directly, as a tap would; true means the layout handled the URL instead
        // of the WebView loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landing));
        assertEquals(1, clicked.get());
        Intent open = started();
        assertEquals(ExtendableActivity.class.getName(), open.getComponent().getClassName());
        ExtendableActivity page = Robolectric.buildActivity(ExtendableActivity.class, open).setup().get();
        assertEquals(landing, shadowOf(webView(page)).getLastLoadedUrl());

        assertTrue(waitFor(() -> loaded.get() == 2));
        ad.stopAds();
        // With refresh_rate 1 the second load came at least 800 ms after the first, so the refresh
        // waited close to its period rather than reloading at once.
        assertTrue(System.currentTimeMillis() - first >= 800);
        // Exactly two ad requests for this app: the first load and one refresh.
        assertEquals(2, server.getRequests().stream().filter(r -> r.startsWith("/internal/?") && r.contains("&app=ownapp&")).count());
    }

    @Test // an ad the server does not give is reported as a failure, and the layout's thread ends once it has no more to do
    public void reportsFailureWhenNoAdComes() {
        String adUrl = AdUtils.adURL;
        // adURL is static, so it is restored in the finally block to keep later tests on the
        // normal path.
        AdUtils.adURL = adUrl.replace("/internal/", "/none/");
        try {
            AdLayout ad = banner("noadapp");
            // With auto-refresh off, the layout has nothing left to do after its single failure,
            // so its thread can end.
            ad.setAutoRefresh(false);
            ad.loadAd();
            assertTrue(waitFor(() -> failed.get() == 1));
            awaitRequest("/none/?");
            assertEquals(0, loaded.get());
            // worker was set inside the failure callback, which ran before failed reached 1, so it
            // is not null here.
            assertTrue(waitFor(() -> !worker.isAlive()));
        } finally {
            AdUtils.adURL = adUrl;
        }
    }

    @Test // ExtendableActivity follows plain links itself and hands market and Play Store links to the store
    public void extendableActivityHandsStoreLinksToTheStore() {
        Intent open = new Intent(activity, ExtendableActivity.class).putExtra(ExtendableActivity.URL_MESSAGE, "http://opt.adnetwork.example/a");
        ExtendableActivity page = Robolectric.buildActivity(ExtendableActivity.class, open).setup().get();
        WebView web = webView(page);
        // A plain http link is loaded in the same WebView and starts no activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://opt.adnetwork.example/b"));
        assertEquals("http://opt.adnetwork.example/b", shadowOf(web).getLastLoadedUrl());
        assertNull(started());
        // A market: link goes to the store through ACTION_VIEW, and the page finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.advertised");
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.advertised", store.getDataString());
        assertTrue(page.isFinishing());

        String play = "https://play.google.com/store/apps/details?id=com.example.advertised";
        // Opened directly with a Play Store URL, the activity hands it off during create, without
        // any tap.
        open.putExtra(ExtendableActivity.URL_MESSAGE, play);
        page = Robolectric.buildActivity(ExtendableActivity.class, open).setup().get();
        store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(play, store.getDataString());
        assertTrue(page.isFinishing());
    }
}
