// Stand-in for the MoPub SDK's MoPubInterstitial and its InterstitialAdListener: only the members
// this project calls; no network, nothing drawn.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an ad unit id, failed without one.
    public void load() {
        final boolean ok = !TextUtils.isEmpty(mAdUnitId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = ok;
                if (mListener == null) return;
                if (ok) mListener.onInterstitialLoaded(MoPubInterstitial.this);
                else mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    // Shown, then dismissed; nothing without a loaded ad.
    public void show() {
        if (!mReady) return;
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onInterstitialShown(MoPubInterstitial.this);
                if (mListener != null) mListener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }

    public void destroy() {
        mReady = false;
        mListener = null;
    }
}
