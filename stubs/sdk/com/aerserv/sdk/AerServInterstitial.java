// Stand-in for the AerServ SDK's AerServInterstitial class: only the members this project calls; no network.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

public class AerServInterstitial {
    private final AerServConfig mConfig;
    private boolean mReady = false;

    // A preloading config loads at once: ready for a placement, else failed.
    public AerServInterstitial(AerServConfig config) {
        mConfig = config;
        if (config.preload) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mReady = mConfig.hasPlacement();
                    mConfig.send(mReady ? AerServEvent.PRELOAD_READY : AerServEvent.AD_FAILED);
                }
            });
        }
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConfig.send(AerServEvent.AD_IMPRESSION);
                mConfig.send(AerServEvent.AD_DISMISSED);
            }
        });
    }

    public void kill() {
        mConfig.setEventListener(null);
    }
}
