/*
 * Wraps AerServ banners and interstitials behind the AdAdapter interface. Both kinds build an
 * AerServConfig with the placement id and share the one mListener. That listener maps AerServ
 * events to the base class's handle calls by event type alone. The banner loads when show() is
 * called, and the interstitial is a preloading one that loads on construction. mInterstitialReady,
 * set on PRELOAD_READY, together with a non-null mInterstitial, decides isInterstitialAdLoaded.
 * releaseAd kills both SDK objects.
 */
package com.xi.adhandler.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.AdHandlerUtils;
import com.xi.adhandler.util.XILog;

import java.util.List;

/**
 * Adapter for AerServ banner and interstitial ads. param1 is the placement id.
 */
public final class AerServAdapter extends AdAdapter {
    public static final String SDK_NAME = "AerServ";
    public static final String SDK_CLASS_NAME = "com.aerserv.sdk.AerServBanner";
    private static final String TAG = "AerServAdapter";

    private AerServBanner mBanner = null;
    private AerServInterstitial mInterstitial = null;
    /**
     * Set only by PRELOAD_READY. It is cleared when a load starts, when the ad is shown and on
     * release.
     */
    private boolean mInterstitialReady = false;

    public AerServAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "3.1.1";
    }

    @Override
    public int getSupportedNetworkTypes() {
        return AdAdapterWrapper.AD_NETWORK_BANNER | AdAdapterWrapper.AD_NETWORK_INTER;
    }

    @Override
    public boolean loadBannerAd(Activity activity) {
        // A fresh config per load carries the placement id from getAdId and the shared listener.
        AerServConfig config = new AerServConfig(activity, getAdId(getNetworkSettings().param1));
        config.setEventListener(mListener);

        mBanner = new AerServBanner(activity);
        RelativeLayout.LayoutParams layoutParams = getBannerLayoutParams();
        // Replaces the size from getBannerLayoutParams with the tablet or phone AdHandler
        // constants, converted through AdHandlerUtils.toPixelUnits.
        layoutParams.width = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_WIDTH : AdHandler.PHONE_WIDTH);
        layoutParams.height = AdHandlerUtils.toPixelUnits(activity, isTablet() ? AdHandler.TABLET_HEIGHT : AdHandler.PHONE_HEIGHT);
        mBanner.setLayoutParams(layoutParams);
        mBanner.configure(config);
        // show() loads the banner; AD_LOADED hands the view on.
        mBanner.show();
        return true;
    }

    @Override
    public boolean loadInterstitialAd(Activity activity) {
        // Reset first, so a ready flag from an earlier ad cannot mark this new one as loaded.
        mInterstitialReady = false;
        AerServConfig config = new AerServConfig(activity, getAdId(getNetworkSettings().param1));
        config.setEventListener(mListener);
        // A preloading interstitial loads when created and answers PRELOAD_READY.
        config.setPreload(true);
        mInterstitial = new AerServInterstitial(config);
        return true;
    }

    /**
     * Both ad kinds report through this single listener, and the events carry nothing that tells
     * them apart.
     */
    final AerServEventListener mListener = new AerServEventListener() {
        @Override
        public void onAerServEvent(AerServEvent event, List<Object> args) {
            XILog.d(TAG, getNetworkTypeString() + " onAerServEvent " + event);
            switch (event) {
                case PRELOAD_READY:
                    // The flag is set before handleAdLoaded, so isInterstitialAdLoaded already
                    // answers true while it runs.
                    mInterstitialReady = true;
                    handleAdLoaded();
                    break;
                case AD_LOADED:
                    // mBanner is null for the interstitial, so this is handleAdLoaded() there.
                    handleAdLoaded(mBanner);
                    break;
                case AD_FAILED:
                    handleAdLoadFailed();
                    break;
                case AD_IMPRESSION:
                    handleAdShown();
                    break;
                case AD_CLICKED:
                    handleAdClicked();
                    break;
                case AD_DISMISSED:
                    handleAdClosed();
                    break;
                // Any other event is ignored.
                default:
                    break;
            }
        }
    };

    @Override
    public boolean showInterstitialAd(Activity activity) {
        // Cleared before showing, so isInterstitialAdLoaded reports false from this show until
        // another PRELOAD_READY.
        mInterstitialReady = false;
        mInterstitial.show();
        return true;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both conditions are needed, since the flag alone could survive a missing object.
        return mInterstitial != null && mInterstitialReady;
    }

    /**
     * kill() detaches the listener from the ad's config, so no later event reaches this adapter.
     */
    @Override
    public void releaseAd() {
        mInterstitialReady = false;
        if (mInterstitial != null) {
            mInterstitial.kill();
            mInterstitial = null;
        }
        if (mBanner != null) {
            mBanner.kill();
            mBanner = null;
        }
    }
}
