// Stand-in for the AdMarvel SDK's AdMarvelView banner: only the members this project calls; no network.
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    public interface AdMarvelViewListener {
        void onReceiveAd(AdMarvelView adMarvelView);
        void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);
        void onClickAd(AdMarvelView adMarvelView, String url);
        void onClose();
    }

    private AdMarvelViewListener mListener;

    public AdMarvelView(Context context) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        mListener = listener;
    }

    public void requestNewAd(Map<String, Object> targetParams, final String partnerId, final String siteId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(siteId)) {
                    mListener.onFailedToReceiveAd(AdMarvelView.this, 204, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
                } else {
                    mListener.onReceiveAd(AdMarvelView.this);
                }
            }
        });
    }

    /**
     * Empty body: unlike the SDK's destroy, nothing is released and the listener stays set, so an
     * answer already posted still arrives.
     */
    public void destroy() {
    }
}
