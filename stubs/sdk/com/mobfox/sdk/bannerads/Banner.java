// Stand-in for the MobFox SDK's Banner (a banner view): only the members this project calls; no
// network.
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private String mInventoryHash;
    private BannerListener mListener;

    // Nothing is drawn, so the size is not kept.
    public Banner(Context context, int width, int height) {
        super(context);
    }

    public void setInventoryHash(String inventoryHash) {
        mInventoryHash = inventoryHash;
    }

    public void setListener(BannerListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an inventory hash, an error without one.
    public void load() {
        final boolean ok = !TextUtils.isEmpty(mInventoryHash);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (ok) mListener.onBannerLoaded(Banner.this);
                else mListener.onBannerError(Banner.this, new Exception("No inventory hash"));
            }
        });
    }
}
