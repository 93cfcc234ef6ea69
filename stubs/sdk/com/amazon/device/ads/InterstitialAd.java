// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd: only the members this project calls;
// no network, nothing drawn.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DefaultAdListener mListener;
    private boolean mReady;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(DefaultAdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an app key set, failed without one.
    public void loadAd() {
        final boolean ok = !TextUtils.isEmpty(AdRegistration.sAppKey);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = ok;
                if (mListener == null) return;
                if (ok) mListener.onAdLoaded(InterstitialAd.this, new AdProperties());
                else mListener.onAdFailedToLoad(InterstitialAd.this, new AdError("No app key"));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    // Expanded (on screen), then dismissed; nothing without a loaded ad.
    public void showAd() {
        if (!mReady) return;
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdExpanded(InterstitialAd.this);
                if (mListener != null) mListener.onAdDismissed(InterstitialAd.this);
            }
        });
    }
}
