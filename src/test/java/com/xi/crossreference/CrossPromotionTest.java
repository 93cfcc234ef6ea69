/*
 * Drives the cross-promotion singleton through the base class's Robolectric activity and checks
 * what it reports. The first test follows one page through these steps: parameter fetch, preload,
 * display in its activity, image interception, link handling and close. It records every listener
 * callback in heard and compares the full sequence. The second test installs store packages into
 * the shadow package manager. It then checks which market is chosen and what intent each market
 * sends.
 */
package com.xi.crossreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.xi.adhandler.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cross-promotion page, from initCR to its activity, and the store CRMarket picks. */
public class CrossPromotionTest extends AdTestBase {
    /**
     * Callback names in arrival order. The list is copy-on-write so waitFor can read it while
     * callbacks append, on whatever thread they arrive.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Set only for the last step, where ShowCR is called from inside onAdDidLoad and must still
     * start the page.
     */
    private boolean showOnLoad = false;
    /**
     * Each callback appends one fixed name, so the test can compare the whole sequence, duplicates
     * included.
     */
    private final AdInterstitialListener crListener = new AdInterstitialListener() {
        public void onAdDidLoad() { heard.add("loaded"); if (showOnLoad) XimadCRBanner.getInstance().ShowCR(); }
        public void onAdFailedToLoad() { heard.add("failed"); }
        public void onAdDisplayed() { heard.add("displayed"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdClicked() { heard.add("clicked"); }
    };

    /**
     * Takes the next activity intent queued on the shadow activity. Each call consumes one, and
     * null means none was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test // initCR fetches the params, prepareCR the page and its image, ShowCR starts the page's activity, which serves the preloaded image and reports display, click and close; a listener that shows the page as it loads gets it
    public void preparesAndShowsThePromotionPage() {
        XimadCRBanner cr = XimadCRBanner.getInstance();
        cr.initCR(activity, "crapp", "android", 480, 800);
        // The query echoes initCR's arguments: appid=crapp, platform=android, width=480,
        // height=800.
        awaitRequest("/cr/json?platform=android&appid=crapp&width=480&height=800");
        cr.prepareCR(activity, crListener);
        // The first prepareCR reports loaded before the html and image requests below are awaited.
        assertTrue(waitFor(() -> heard.contains("loaded")));
        awaitRequest("/cr/html?platform=android&appid=crapp&width=480&height=800");
        awaitRequest("/img/cr.png");
        // The bitmap of /img/cr.png ends up in this static field, which the interception check
        // below compares against.
        assertTrue(waitFor(() -> XimadCRBanner.CROSSREFERENCE_CASHED_BITMAP != null));
        // Preparing again with the page and image cached still reports loaded, giving exactly two
        // loaded and nothing else yet.
        cr.prepareCR(activity, crListener);
        assertEquals(Arrays.asList("loaded", "loaded"), heard);

        cr.ShowCR();
        Intent show = started();
        assertEquals(AdBannerCRActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("ANDROID", show.getStringExtra("market"));
        // Building the activity from the captured intent gives it the same extras, and setup runs
        // it through create, start and resume.
        ActivityController<AdBannerCRActivity> page = Robolectric.buildActivity(AdBannerCRActivity.class, show).setup();
        // The page's WebView is read as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("market://details?id=com.example.promoted"));
        Bitmap preloaded = XimadCRBanner.CROSSREFERENCE_CASHED_BITMAP;
        // Decoding yields a new Bitmap, so the served image is matched to the cached one by width
        // and height, not by identity.
        WebResourceResponse image = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://opt.adserver.example:8002/img/cr.png");
        Bitmap served = BitmapFactory.decodeStream(image.getData());
        assertTrue(served.getWidth() == preloaded.getWidth() && served.getHeight() == preloaded.getHeight());
        // Any other URL gives null, which leaves the WebView to load that resource itself.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://opt.adserver.example:8002/img/other.png"));
        // True means the client handled the store link itself, by starting the ACTION_VIEW intent
        // checked next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.promoted"));
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promoted", store.getDataString());
        ((CRJavascriptInterface) shadowOf(web).getJavascriptInterface("CRJavascriptInterface")).finishActivity();
        // The page's JavaScript interface has asked to finish. The activity is then torn down so
        // the full callback sequence can be checked.
        page.pause().stop().destroy();
        assertEquals(Arrays.asList("loaded", "loaded", "displayed", "clicked", "closed"), heard);
        // Once closed, ShowCR starts nothing until prepareCR runs again.
        cr.ShowCR();
        assertNull(started());

        showOnLoad = true;
        cr.prepareCR(activity, crListener);
        // Six entries means the third loaded arrived, and the ShowCR inside that callback should
        // have queued the page intent.
        assertTrue(waitFor(() -> heard.size() == 6));
        assertEquals(AdBannerCRActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test // the first installed store wins, Nook before Amazon; Nook opens its shop, the others the link itself
    public void picksTheInstalledStore() {
        XimadCRBanner cr = XimadCRBanner.getInstance();
        // No store package is installed yet, so no market is selected.
        assertNull(cr.selectMarket(activity, CRMarket.values()));
        install("com.amazon.venezia");
        assertEquals(CRMarket.AMAZON, cr.selectMarket(activity, CRMarket.values()));
        install("com.bn.nook.shop");
        assertEquals(CRMarket.NOOK, cr.selectMarket(activity, CRMarket.values()));

        // AMAZON puts the given link itself into the started intent's data.
        CRMarket.AMAZON.openMarket(activity, null, "amzn://apps/android?p=com.example.promoted");
        assertEquals("amzn://apps/android?p=com.example.promoted", started().getDataString());
        // NOOK's intent carries the shop's own details action rather than a plain view of the
        // link.
        CRMarket.NOOK.openMarket(activity, null, "http://opt.adserver.example:8002/nook");
        assertEquals("com.bn.sdk.shop.details", started().getAction());
    }

    /**
     * Registers a PackageInfo holding only the package name with Robolectric's shadow package
     * manager, which is enough for lookups by that name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
