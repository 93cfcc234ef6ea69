// Stand-in for the MobFox SDK's InterstitialAd: only the members this project calls; no network,
// nothing drawn.
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mInventoryHash;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setInventoryHash(String inventoryHash) {
        mInventoryHash = inventoryHash;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an inventory hash, failed without one.
    public void load() {
        final boolean ok = !TextUtils.isEmpty(mInventoryHash);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = ok;
                if (mListener == null) return;
                if (ok) mListener.onInterstitialLoaded(InterstitialAd.this);
                else mListener.onInterstitialFailed(InterstitialAd.this, new Exception("No inventory hash"));
            }
        });
    }

    // Shown, then closed; nothing without a loaded ad.
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onInterstitialShown(InterstitialAd.this);
                if (mListener != null) mListener.onInterstitialClosed(InterstitialAd.this);
            }
        });
    }
}
