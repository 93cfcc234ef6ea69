// Stand-in for the OpenX SDK's AdInterstitial class: only the members this project calls; no network.
package com.openx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdInterstitial {
    private final boolean mHasAdUnit;
    private AdEventsListener mListener;
    private boolean mReady = false;

    public AdInterstitial(Context context, String domain, String adUnitId) {
        mHasAdUnit = !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(adUnitId);
    }

    public void setAdEventsListener(AdEventsListener listener) {
        mListener = listener;
    }

    // The interstitial has no view of its own here, so the callbacks get null.
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = mHasAdUnit;
                if (mListener == null) return;
                if (mHasAdUnit) mListener.adDidLoad(null);
                else mListener.adDidFailToLoad(null, new IllegalArgumentException("No domain or ad unit"));
            }
        });
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.adDidDisplay(null);
                mListener.adClickThruDidClose(null);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }
}
