package com.xi.crossreference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the preloaded cross-reference page. The page closes itself through
 * CRJavascriptInterface.finishActivity; a tapped link goes to the store.
 */
public class AdBannerCRActivity extends Activity {
    private AdInterstitialListener mListener = null;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CRMarket market = CRMarket.valueOf(getIntent().getStringExtra("market"));
        mListener = XimadCRBanner.getInstance().getListener();
        // This show uses up the preloaded page, so the next prepareCR fetches a new one.
        XimadCRBanner.mPreloadUrl = null;

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CRJavascriptInterface(this), "CRJavascriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
                market.openMarket(AdBannerCRActivity.this, view, url);
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("url"), "text/html", "utf-8", null);
        setContentView(webView);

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
