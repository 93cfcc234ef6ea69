// Stand-in for the OpenX SDK's AdBanner view: only the members this project calls; no network.
package com.openx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdBanner extends FrameLayout {
    private final boolean mHasAdUnit;
    private AdEventsListener mListener;

    public AdBanner(Context context, String domain, String adUnitId) {
        super(context);
        mHasAdUnit = !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(adUnitId);
    }

    // The stand-in never refreshes, so the delay is not kept.
    public void setAutoRefreshDelay(int delay) {
    }

    public void setAdEventsListener(AdEventsListener listener) {
        mListener = listener;
    }

    public void startLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (mHasAdUnit) mListener.adDidLoad(AdBanner.this);
                else mListener.adDidFailToLoad(AdBanner.this, new IllegalArgumentException("No domain or ad unit"));
            }
        });
    }

    /**
     * Does nothing; a load already posted still reports.
     */
    public void stopLoading() {
    }
}
