// Stand-in for the MdotM SDK's MdotMAdEventListener: only the callbacks this project implements.
package com.mdotm.android.listener;

public interface MdotMAdEventListener {
    void onReceiveBannerAd();
    void onFailedToReceiveBannerAd();
    void onBannerAdClick();
    void onReceiveInterstitialAd();
    void onFailedToReceiveInterstitialAd();
    void onInterstitialAdClick();
    void didShowInterstitial();
    void onInterstitialDismiss();
}
