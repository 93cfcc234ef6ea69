// Stand-in for the MoPub SDK's MoPubView (a banner view) and its BannerAdListener: only the members
// this project calls; no network.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String mAdUnitId;
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    // This stand-in never refreshes, so the flag is not kept.
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    // Answers later on the main thread: loaded with an ad unit id, failed without one.
    public void loadAd() {
        final boolean ok = !TextUtils.isEmpty(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (ok) mListener.onBannerLoaded(MoPubView.this);
                else mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    /**
     * Only drops the listener; the view stays attached and an answer already posted is skipped.
     */
    public void destroy() {
        mListener = null;
    }
}
