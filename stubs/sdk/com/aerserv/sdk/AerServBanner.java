// Stand-in for the AerServ SDK's AerServBanner view: only the members this project calls; no network.
package com.aerserv.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AerServBanner extends FrameLayout {
    private AerServConfig mConfig;

    public AerServBanner(Context context) {
        super(context);
    }

    public void configure(AerServConfig config) {
        mConfig = config;
    }

    // Loads and shows the banner: loaded and impression for a placement, else failed.
    public void show() {
        final AerServConfig config = mConfig;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.hasPlacement()) {
                    config.send(AerServEvent.AD_LOADED);
                    config.send(AerServEvent.AD_IMPRESSION);
                } else {
                    config.send(AerServEvent.AD_FAILED);
                }
            }
        });
    }

    public void kill() {
        if (mConfig != null) mConfig.setEventListener(null);
    }
}
