// Stand-in for the Google Mobile Ads SDK's InterstitialAd: only the members this project calls;
// no network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an ad unit id, failed (1, invalid request)
    // without one.
    public void loadAd(AdRequest request) {
        // Without an ad unit id this stub reports failure code 1, where the real InterstitialAd
        // throws IllegalStateException from loadAd.
        final boolean ok = !TextUtils.isEmpty(mAdUnitId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = ok;
                if (mListener == null) return;
                if (ok) mListener.onAdLoaded();
                else mListener.onAdFailedToLoad(1);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    // Opened, then closed; nothing without a loaded ad.
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdOpened();
                if (mListener != null) mListener.onAdClosed();
            }
        });
    }
}
