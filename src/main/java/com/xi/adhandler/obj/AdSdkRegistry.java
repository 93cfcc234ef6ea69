package com.xi.adhandler.obj;

import android.util.SparseArray;

import com.xi.adhandler.AdAdapter;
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
import com.xi.adhandler.util.XILog;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages the known ad providers and adds them to the SDK registry
 */
public final class AdSdkRegistry {
    public static final String TAG = "AdSdkRegistry";

    private static SparseArray<AdNetworkDef> sSdkRegistry = new SparseArray<AdNetworkDef>();
    private static Map<String, AdNetworkDef> sActiveSdkMap = new TreeMap<String, AdNetworkDef>();
    private static boolean sInitialized = false;

    static {
        init();
    }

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

    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdk,
            AdAdapter sdkAdapter, int adType) {
        addNetwork(new AdNetworkDef(networkCode, sdk, sdkAdapter, adType));
    }

    private static void addNet(int networkCode, AdNetworkDef.SdkDef sdk,
            AdAdapter sdkAdapter) {
        addNet(networkCode, sdk, sdkAdapter, 0);
    }

    public static void init() {
        if (!sInitialized) {
            XILog.i(TAG, "Loading Sdks Lib Version: [1.6.2]");

            AdNetworkDef.SdkDef s = getSdk("com.jirbo.adcolony.AdColony","AdColony");
            addNet(439, s, s.sdkOk() ? new AdColonyAdapter(null, null) : null);

            s = getSdk("com.admarvel.android.ads.AdMarvelAd", "AdMarvel");
            addNet(462, s, s.sdkOk() ? new AdMarvelAdapter(null, null) : null);

            s = getSdk("com.google.android.gms.ads.AdView","AdMob");
            addNet(101, s, s.sdkOk() ? new AdMobAdapter(null, null) : null);

            s = getSdk("com.aerserv.sdk.AerServBanner","AerServ");
            addNet(505, s, s.sdkOk() ? new AerServAdapter(null, null) : null);

            s = getSdk("com.amazon.device.ads.AdLayout","Amazon");
            addNet(438, s, s.sdkOk() ? new AmazonAdapter(null, null) : null);

            s = getSdk("com.applovin.sdk.AppLovinAd","AppLovin");
            addNet(206, s, s.sdkOk() ? new ApplovinAdapter(null, null) : null);

            s = getSdk("com.appnexus.opensdk.BannerAdView","AppNexus");
            addNet(482, s, s.sdkOk() ? new AppNexusAdapter(null, null) : null);

            s = getSdk("com.facebook.ads.AdView","Audience");
            addNet(465, s, s.sdkOk() ? new AudienceAdapter(null, null) : null);

            s = getSdk("com.chartboost.sdk.Chartboost","Chartboost");
            addNet(217, s, s.sdkOk() ? new ChartboostAdapter(null, null) : null);

            s = getSdk("com.adclient.android.sdk.view.AdClientView", "Epom");
            addNet(509, s, s.sdkOk() ? new EpomAdapter(null, null) : null);

            s = getSdk("com.greystripe.sdk.GSMobileBannerAdView","Conversant");
            addNet(425, s, s.sdkOk() ? new GreystripeAdapter(null, null) : null);

            s = getSdk("com.inmobi.ads.InMobiBanner","InMobi");
            addNet(103, s, s.sdkOk() ? new InmobiAdapter(null, null) : null);

            s = getSdk("com.inneractive.api.ads.sdk.InneractiveAdView", "Inneractive");
            addNet(207, s, s.sdkOk() ? new InneractiveAdapter(null, null) : null);

            s = getSdk("me.kiip.sdk.Kiip", "Kiip");
            addNet(508, s, s.sdkOk() ? new KiipAdapter(null, null) : null);

            s = getSdk("com.mdotm.android.view.MdotMInterstitial","MdotM");
            addNet(427, s, s.sdkOk() ? new MdotMAdapter(null, null) : null);

            s = getSdk("com.millennialmedia.MMSDK", "MMedia");
            addNet(102, s, s.sdkOk() ? new MMediaAdapter(null, null) : null);

            s = getSdk("com.mobfox.sdk.bannerads.Banner","MobFox");
            addNet(126, s, s.sdkOk() ? new MobFoxAdapter(null, null) : null);

            s = getSdk("com.mopub.mobileads.MoPubActivity","MoPub");
            addNet(138, s, s.sdkOk() ? new MoPubAdapter(null, null) : null);

            s = getSdk("com.millennialmedia.MMSDK","MMNexage");
            addNet(113, s, s.sdkOk() ? new MMediaAdapter(null, null) : null);

            s = getSdk("com.openx.view.AdBanner", "OpenX");
            addNet(478, s, s.sdkOk() ? new OpenXAdapter(null, null) : null);

            s = getSdk("com.smaato.soma.BannerView", "Smaato");
            addNet(104, s, s.sdkOk() ? new SmaatoAdapter(null, null) : null);
            s = getSdk("com.smaato.soma.BannerView", "Smaato Video");
            addNet(469, s, s.sdkOk() ? new SmaatoAdapter(null, null) : null,
                    2);

            s = getSdk("com.supersonic.mediationsdk.sdk.Supersonic","Supersonic");
            addNet(504, s, s.sdkOk() ? new SupersonicAdapter(null, null) : null);

            s = getSdk("com.phunware.advertising.PwBannerAdView","TapIt");
            addNet(422, s, s.sdkOk() ? new TapItAdapter(null, null) : null);

            s = getSdk("com.unity3d.ads.UnityAds","UnityAds");
            addNet(484, s, s.sdkOk() ? new UnityAdsAdapter(null, null) : null);

            s = getSdk("com.vungle.publisher.VunglePub","Vungle");
            addNet(494, s, s.sdkOk() ? new VungleAdapter(null, null) : null);

            s = getSdk("com.xi.ad.AdLayout", "Ximad");
            addNet(107, s, s.sdkOk() ? new XimadAdapter(null, null) : null);

            s = getSdk("com.yandex.mobile.ads.AdView","Yandex");
            addNet(501, s, s.sdkOk() ? new YandexAdapter(null, null) : null);

            XILog.i(TAG, "Loaded Sdks");
            sInitialized = true;
        }
    }

    public static Collection<AdNetworkDef> getActiveSdkList() {
        return sActiveSdkMap.values();
    }

    public static AdNetworkDef getNetworkDef(int id) {
        return sSdkRegistry.get(id);
    }

    public static void dumpNetworks() {
        XILog.i(TAG, sSdkRegistry.toString());
    }
}
