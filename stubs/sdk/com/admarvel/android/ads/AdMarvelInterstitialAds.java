// Stand-in for the AdMarvel SDK's AdMarvelInterstitialAds class: only the members this project calls; no network.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class AdMarvelInterstitialAds {

    public interface AdMarvelInterstitialAdListener {
        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, AdMarvelAd adMarvelAd);
        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, int errorCode, AdMarvelUtils.ErrorReason errorReason);
        void onInterstitialDisplayed();
        void onClickInterstitialAd(String url);
        void onCloseInterstitialAd();
    }

    private AdMarvelInterstitialAdListener mListener;
    private AdMarvelAd mAd;

    public AdMarvelInterstitialAds(Context context) {
    }

    public void setListener(AdMarvelInterstitialAdListener listener) {
        mListener = listener;
    }

    public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, final String partnerId, final String siteId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(siteId)) {
                    // A missing partner or site id fails with the fixed code 204 and NO_AD_FOUND,
                    // while the SDK answers from its ad server.
                    mListener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, siteId, 204, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
                } else {
                    mAd = new AdMarvelAd();
                    mListener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, siteId, mAd);
                }
            }
        });
    }

    // Shows the ad loaded last, once: displayed, then closed. Any other ad shows nothing.
    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork sdkAdNetwork, String pubId, AdMarvelAd adMarvelAd) {
        if (adMarvelAd == null || adMarvelAd != mAd) return;
        mAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.onInterstitialDisplayed();
                mListener.onCloseInterstitialAd();
            }
        });
    }
}
