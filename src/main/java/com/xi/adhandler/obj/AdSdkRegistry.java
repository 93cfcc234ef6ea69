/*
 * Builds, once per process at class load, a registry of ad network definitions: a table keyed by
 * network code holding every definition, and a map sorted by SDK name holding only those whose
 * definition reports isActive(). Each entry pairs a network code with an SdkDef made from a class
 * name and a display name. It gets an adapter instance only when that SdkDef's sdkOk() returns
 * true, and null otherwise. The static initializer calls init(), which fills both collections
 * through addNet and addNetwork, and getNetworkDef and getActiveSdkList only read them afterwards.
 */
package com.xi.adhandler.obj;

import android.util.SparseArray;

import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.adapters.AdColonyAdapter;
import com.xi.adhandler.adapters.AdMarvelAdapter;
import com.xi.adhandler.adapters.AdMobAdapter;
import com.xi.adhandler.adapters.AerServAdapter;
import com.xi.adhandler.adapters.AmazonAdapter;
import com.xi.adhandler.adapters.AppNexusAdapter;
import com.xi.adhandler.adapters.ApplovinAdapter;
import com.xi.adhandler.adapters.AudienceAdapter;
import com.xi.adhandler.adapters.ChartboostAdapter;
import com.xi.adhandler.adapters.EpomAdapter;
import com.xi.adhandler.adapters.GreystripeAdapter;
import com.xi.adhandler.adapters.InmobiAdapter;
import com.xi.adhandler.adapters.InneractiveAdapter;
import com.xi.adhandler.adapters.KiipAdapter;
import com.xi.adhandler.adapters.MMediaAdapter;
import com.xi.adhandler.adapters.MdotMAdapter;
import com.xi.adhandler.adapters.MoPubAdapter;
import com.xi.adhandler.adapters.MobFoxAdapter;
import com.xi.adhandler.adapters.OpenXAdapter;
import com.xi.adhandler.adapters.SmaatoAdapter;
import com.xi.adhandler.adapters.SupersonicAdapter;
import com.xi.adhandler.adapters.TapItAdapter;
import com.xi.adhandler.adapters.UnityAdsAdapter;
import com.xi.adhandler.adapters.VungleAdapter;
import com.xi.adhandler.adapters.XimadAdapter;
import com.xi.adhandler.adapters.YandexAdapter;
import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.util.XILog;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages the known ad providers and adds them to the SDK registry
 */
public final class AdSdkRegistry {
    public static final String TAG = "AdSdkRegistry";

    /**
     * Every definition added, active or not, keyed by network code; a later definition with the
     * same code replaces the earlier one.
     */
    private static SparseArray<AdNetworkDef> sSdkRegistry = new SparseArray<AdNetworkDef>();
    /**
     * Only definitions whose isActive() is true, keyed by SDK display name; TreeMap keeps them in
     * name order, and a second entry with the same name replaces the first.
     */
    private static Map<String, AdNetworkDef> sActiveSdkMap = new TreeMap<String, AdNetworkDef>();
    /**
     * Guards init() so the fixed list is added only once; it is set true only after the last
     * network has been added.
     */
    private static boolean sInitialized = false;

    static {
        // The field initializers above run first, in textual order; if this block sat before them,
        // they would afterwards replace the filled collections with empty ones and reset
        // sInitialized to false.
        init();
    }

    /**
     * Stores the definition in the code table unconditionally and in the active map only when
     * isActive() is true, so getNetworkDef also finds inactive networks that getActiveSdkList
     * leaves out.
     */
    private static void addNetwork(AdNetworkDef networkDef) {
        XILog.i(TAG, "Adding Network: " + networkDef);
        sSdkRegistry.put(networkDef.getNetworkCode(), networkDef);
        if (networkDef.isActive()) {
            sActiveSdkMap.put(networkDef.getSdkName(), networkDef);
        }
    }

    // ********************************************
    // Adds each ad provider to the SDK registry
    // ********************************************

    private static AdNetworkDef.SdkDef getSdk(String namespace, String name) {
        return new AdNetworkDef.SdkDef(namespace, name);
    }

    /**
     * Wraps the four parts into an AdNetworkDef and registers it; adType is passed through
     * unchanged.
     */
    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdk,
            AdAdapter sdkAdapter, int adType) {
        addNetwork(new AdNetworkDef(networkCode, sdk, sdkAdapter, adType));
    }

    /**
     * Shorthand used by most networks, which passes 0 as adType.
     */
    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdk,
            AdAdapter sdkAdapter) {
        addNet(networkCode, sdk, sdkAdapter, 0);
    }

    /**
     * The static initializer already makes the first call, so later public calls find sInitialized
     * true and return without touching either collection. The order of the addNet calls matters
     * only where two entries share a code or a name.
     */
    public static void init() {
        if (!sInitialized) {
            XILog.i(TAG, "Loading Sdks Lib Version: [" + AdHandler.VERSION + "]");

            AdNetworkDef.SdkDef s = getSdk("com.jirbo.adcolony.AdColony","AdColony");
            // The adapter is built with two null arguments and only when sdkOk() is true, so a
            // stored definition may hold a null adapter, which users of getNetworkDef have to
            // allow for.
            addNet(AdNetwork.ADCOLONY_CODE, s, s.sdkOk() ? new AdColonyAdapter(null, null) : null);

            s = getSdk("com.admarvel.android.ads.AdMarvelAd", "AdMarvel");
            addNet(AdNetwork.ADMARVEL_CODE, s, s.sdkOk() ? new AdMarvelAdapter(null, null) : null);

            s = getSdk("com.google.android.gms.ads.AdView","AdMob");
            addNet(AdNetwork.ADMOB_CODE, s, s.sdkOk() ? new AdMobAdapter(null, null) : null);

            s = getSdk("com.aerserv.sdk.AerServBanner","AerServ");
            addNet(AdNetwork.AERSERV_CODE, s, s.sdkOk() ? new AerServAdapter(null, null) : null);

            s = getSdk("com.amazon.device.ads.AdLayout","Amazon");
            addNet(AdNetwork.AMAZON_CODE, s, s.sdkOk() ? new AmazonAdapter(null, null) : null);

            s = getSdk("com.applovin.sdk.AppLovinAd","AppLovin");
            addNet(AdNetwork.APPLOVIN_CODE, s, s.sdkOk() ? new ApplovinAdapter(null, null) : null);

            s = getSdk("com.appnexus.opensdk.BannerAdView","AppNexus");
            addNet(AdNetwork.APPNEXUS_CODE, s, s.sdkOk() ? new AppNexusAdapter(null, null) : null);

            s = getSdk("com.facebook.ads.AdView","Audience");
            addNet(AdNetwork.AUDIENCE_CODE, s, s.sdkOk() ? new AudienceAdapter(null, null) : null);

            s = getSdk("com.chartboost.sdk.Chartboost","Chartboost");
            addNet(AdNetwork.CHARTBOOST_CODE, s, s.sdkOk() ? new ChartboostAdapter(null, null) : null);

            s = getSdk("com.adclient.android.sdk.view.AdClientView", "Epom");
            addNet(AdNetwork.EPOM_CODE, s, s.sdkOk() ? new EpomAdapter(null, null) : null);

            s = getSdk("com.greystripe.sdk.GSMobileBannerAdView","Conversant");
            addNet(AdNetwork.GREYSTRIPE_CODE, s, s.sdkOk() ? new GreystripeAdapter(null, null) : null);

            s = getSdk("com.inmobi.ads.InMobiBanner","InMobi");
            addNet(AdNetwork.INMOBI_CODE, s, s.sdkOk() ? new InmobiAdapter(null, null) : null);

            s = getSdk("com.inneractive.api.ads.sdk.InneractiveAdView", "Inneractive");
            addNet(AdNetwork.INNERACTIVE_CODE, s, s.sdkOk() ? new InneractiveAdapter(null, null) : null);

            s = getSdk("me.kiip.sdk.Kiip", "Kiip");
            addNet(AdNetwork.KIIP_CODE, s, s.sdkOk() ? new KiipAdapter(null, null) : null);

            s = getSdk("com.mdotm.android.view.MdotMInterstitial","MdotM");
            addNet(AdNetwork.MDOTM_CODE, s, s.sdkOk() ? new MdotMAdapter(null, null) : null);

            s = getSdk("com.millennialmedia.MMSDK", "MMedia");
            addNet(AdNetwork.MM_CODE, s, s.sdkOk() ? new MMediaAdapter(null, null) : null);

            s = getSdk("com.mobfox.sdk.bannerads.Banner","MobFox");
            addNet(AdNetwork.MOBFOX_CODE, s, s.sdkOk() ? new MobFoxAdapter(null, null) : null);

            s = getSdk("com.mopub.mobileads.MoPubActivity","MoPub");
            addNet(AdNetwork.MOPUB_CODE, s, s.sdkOk() ? new MoPubAdapter(null, null) : null);

            // Reuses the class name and adapter type of the MMedia entry but under its own code
            // and name, so it is stored as a separate definition rather than replacing that entry.
            s = getSdk("com.millennialmedia.MMSDK","MMNexage");
            addNet(AdNetwork.NEXAGE_CODE, s, s.sdkOk() ? new MMediaAdapter(null, null) : null);

            s = getSdk("com.openx.view.AdBanner", "OpenX");
            addNet(AdNetwork.OPENX_CODE, s, s.sdkOk() ? new OpenXAdapter(null, null) : null);

            s = getSdk("com.smaato.soma.BannerView", "Smaato");
            addNet(AdNetwork.SMAATO_CODE, s, s.sdkOk() ? new SmaatoAdapter(null, null) : null);
            // A second Smaato entry with the same class and adapter type; its own code and name
            // keep it apart, and it alone passes AdAdapterWrapper.AD_NETWORK_INTER instead of the
            // default 0 as adType.
            s = getSdk("com.smaato.soma.BannerView", "Smaato Video");
            addNet(AdNetwork.SMAATO_VIDEO_CODE, s, s.sdkOk() ? new SmaatoAdapter(null, null) : null,
                    AdAdapterWrapper.AD_NETWORK_INTER);

            s = getSdk("com.supersonic.mediationsdk.sdk.Supersonic","Supersonic");
            addNet(AdNetwork.SUPERSONIC_CODE, s, s.sdkOk() ? new SupersonicAdapter(null, null) : null);

            s = getSdk("com.phunware.advertising.PwBannerAdView","TapIt");
            addNet(AdNetwork.TAPIT_CODE, s, s.sdkOk() ? new TapItAdapter(null, null) : null);

            s = getSdk("com.unity3d.ads.UnityAds","UnityAds");
            addNet(AdNetwork.UNITY_ADS_CODE, s, s.sdkOk() ? new UnityAdsAdapter(null, null) : null);

            s = getSdk("com.vungle.publisher.VunglePub","Vungle");
            addNet(AdNetwork.VUNGLE_CODE, s, s.sdkOk() ? new VungleAdapter(null, null) : null);

            s = getSdk("com.xi.ad.AdLayout", "Ximad");
            addNet(AdNetwork.XIMAD_CODE, s, s.sdkOk() ? new XimadAdapter(null, null) : null);

            s = getSdk("com.yandex.mobile.ads.AdView","Yandex");
            addNet(AdNetwork.YANDEX_CODE, s, s.sdkOk() ? new YandexAdapter(null, null) : null);

            XILog.i(TAG, "Loaded Sdks");
            sInitialized = true;
        }
    }

    /**
     * Returns the TreeMap's live values view, ordered by SDK name; removing an element through the
     * view also removes it from sActiveSdkMap.
     */
    public static Collection<AdNetworkDef> getActiveSdkList() {
        return sActiveSdkMap.values();
    }

    /**
     * SparseArray.get returns null for a code that was never added.
     */
    public static AdNetworkDef getNetworkDef(int id) {
        return sSdkRegistry.get(id);
    }

    public static void dumpNetworks() {
        // Logs the whole code table through SparseArray.toString, which lists each code next to
        // its definition's toString.
        XILog.i(TAG, sSdkRegistry.toString());
    }
}
