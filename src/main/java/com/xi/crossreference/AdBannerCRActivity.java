/*
 * A fullscreen activity for a cross-reference ad. It reads the market name and the page HTML from
 * its intent and loads the HTML into a JavaScript-enabled WebView. It reports displayed, clicked
 * and closed events to the listener held by the XimadCRBanner singleton. It reads the static
 * CROSSREFERENCE_CASHED_BITMAP, so it depends on XimadCRBanner having filled that field before the
 * activity starts.
 */
package com.xi.crossreference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the preloaded cross-reference page, its image served from the bitmap XimadCRBanner
 * preloaded. The page closes itself through CRJavascriptInterface.finishActivity; a tapped link
 * goes to the store.
 */
public class AdBannerCRActivity extends Activity {
    private AdInterstitialListener mListener = null;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf throws when the extra is missing or names no CRMarket constant, so whatever
        // starts this activity must pass a valid name.
        final CRMarket market = CRMarket.valueOf(getIntent().getStringExtra("market"));
        // Read once at create time; a listener set on the singleton afterwards is not seen here.
        mListener = XimadCRBanner.getInstance().getListener();
        // This show uses up the preloaded page, so the next prepareCR fetches a new one.
        XimadCRBanner.mPreloadUrl = null;

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CRJavascriptInterface(this), "CRJavascriptInterface");
        final String page = getIntent().getStringExtra("url");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The page's first image is the one XimadCRBanner preloaded; others are fetched.
                Bitmap image = XimadCRBanner.CROSSREFERENCE_CASHED_BITMAP;
                // Matches src in single or double quotes, with optional spaces around the equals
                // sign; only a request URL exactly equal to that first src is served from the
                // bitmap.
                Matcher img = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]").matcher(page);
                if (image == null || !img.find() || !img.group(1).equals(url)) {
                    return super.shouldInterceptRequest(view, url);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // The bitmap is encoded again as lossless PNG on every match, so the response is
                // image/png whatever format the image was downloaded in.
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                return new WebResourceResponse("image/png", null, new ByteArrayInputStream(png.toByteArray()));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null) {
                    // Every link tap counts as a click before the store opens; returning true
                    // keeps the WebView from loading the link itself.
                    mListener.onAdClicked();
                }
                market.openMarket(AdBannerCRActivity.this, view, url);
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        setContentView(webView);

        // savedInstanceState is null only on the first create, so an activity recreated after
        // rotation does not report the display again.
        if (savedInstanceState == null && mListener != null) {
            mListener.onAdDisplayed();
        }
    }

    @Override
    protected void onDestroy() {
        // A rotation recreates the activity; only the real close is reported.
        if (isFinishing() && mListener != null) {
            mListener.onAdClosed();
        }
        super.onDestroy();
    }
}
