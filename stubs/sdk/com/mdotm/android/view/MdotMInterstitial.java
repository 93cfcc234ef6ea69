// Stand-in for the MdotM SDK's MdotMInterstitial class: only the members this project calls; no network.
package com.mdotm.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

/**
 * Load succeeds for a non-empty app key; show draws nothing and only reports shown, then
 * dismissed, on the main thread.
 */
public class MdotMInterstitial {
    private MdotMAdEventListener mListener;
    private boolean mReady = false;

    public MdotMInterstitial(Context context) {
    }

    public void loadInterstitial(MdotMAdEventListener listener, MdotMAdRequest request) {
        mListener = listener;
        final boolean hasKey = !TextUtils.isEmpty(request.getAppKey());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = hasKey;
                if (hasKey) mListener.onReceiveInterstitialAd();
                else mListener.onFailedToReceiveInterstitialAd();
            }
        });
    }

    public void showInterstitial(Activity activity) {
        if (!mReady) return;
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.didShowInterstitial();
                mListener.onInterstitialDismiss();
            }
        });
    }
}
