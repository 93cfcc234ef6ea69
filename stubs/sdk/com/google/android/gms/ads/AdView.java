// Stand-in for the Google Mobile Ads SDK's AdView (a banner view): only the members this project
// calls; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    // Nothing is drawn, so the size is not kept.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an ad unit id, failed (1, invalid request)
    // without one.
    public void loadAd(AdRequest request) {
        // A missing ad unit id becomes failure code 1 in this stub, unlike the real SDK, which
        // throws IllegalStateException from loadAd.
        final boolean ok = !TextUtils.isEmpty(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (ok) mListener.onAdLoaded();
                else mListener.onAdFailedToLoad(1);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
