// Stand-in for the Amazon Mobile Ads SDK's AdLayout (a banner view): only the members this project
// calls; no network.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private DefaultAdListener mListener;

    // Nothing is drawn, so the size is not kept.
    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setListener(DefaultAdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an app key set, failed without one.
    public void loadAd() {
        final boolean ok = !TextUtils.isEmpty(AdRegistration.sAppKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (ok) mListener.onAdLoaded(AdLayout.this, new AdProperties());
                else mListener.onAdFailedToLoad(AdLayout.this, new AdError("No app key"));
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
