/*
 * Holds the ad networks built from one JSON config array for a single network type, and picks
 * which one loads next. The constructor creates each AdNetwork and sorts the list, and for the
 * custom type it also indexes entries by id. Each loadAd releases the previous active network and
 * then advances a shared iterator through the list. Rotation, or the outgoing network's own
 * shouldLoadNext, decides whether the choice continues from the iterator or restarts at the head.
 * showAd and the custom-ad methods act only on a network that reports a loaded ad.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.util.SparseArray;

import com.xi.adhandler.adnetwork.AdNetwork;
import com.xi.adhandler.obj.AdAdapterWrapper;
import com.xi.adhandler.obj.AdConfigExtra;
import com.xi.adhandler.util.XILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of Ad Networks of one network type that gets loaded in rotation.
 * Custom network type entries are also kept by network id.
 */
class AdNetworkList {
    public static final String TAG = "AdNetworkList";

    /**
     * The sorted order of this list is the order in which loadAd walks the networks.
     */
    private List<AdNetwork> mNetworkList = new ArrayList<>();

    private SparseArray<AdNetwork> mCustomINetworks = new SparseArray<>(); // Collection of Custom Interstitial Adapters

    /**
     * Stays null when the list is empty, which is why getNext checks for emptiness before touching
     * it.
     */
    private Iterator<AdNetwork> mNetworkIterator = null;

    /**
     * When true, every loadAd moves on to the following network instead of restarting at the
     * first.
     */
    private boolean mRotation = false;
    private int mTimeoutMs = 30000;

    private String mNetworkTypeString = null;
    private AdNetwork mActiveNetwork = null; // Currently Active Network (selected or loading)

    public AdNetworkList(JSONArray json, Activity activity, int networkType, AdConfigExtra configExtra) {
        mNetworkList = new ArrayList<>();

        mRotation = configExtra.rotation;
        // Timeouts in the config are seconds, converted to ms here (bannerTimeout 15 gives 15000).
        // Only banners use bannerTimeout; every other type uses interTimeout.
        mTimeoutMs = (networkType == AdAdapterWrapper.AD_NETWORK_BANNER ? configExtra.bannerTimeout : configExtra.interTimeout) * 1000;
        mNetworkTypeString = AdAdapterWrapper.getNetworkTypeString(networkType);
        mActiveNetwork = null;

        // A JSONException on any entry ends the loop, but networks created before it are kept.
        try {
            JSONObject jsonRation;
            AdNetwork network;
            for (int i=0; i < json.length(); i++) {
                jsonRation = json.getJSONObject(i);
                if (jsonRation != null) {
                    network = AdNetwork.create(jsonRation, activity, networkType);
                    // Null results from create are skipped and never enter either collection.
                    if (network != null) {
                        mNetworkList.add(network);
                        if (networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM) {
                            mCustomINetworks.put(network.getId(), network);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            XILog.w(TAG, "AdNetworkList " + mNetworkTypeString + " JSONException" + e);
        }

        // Sorts by AdNetwork's natural ordering, so networks are tried in that order rather than
        // in config order.
        Collections.sort(mNetworkList);

        if (mNetworkList.isEmpty()) {
            XILog.w(TAG, "No " + mNetworkTypeString + " Networks found in Config", true);
        } else {
            // Custom lists log the id map; other types log the list.
            XILog.i(TAG, mNetworkTypeString + " Networks: " + (networkType == AdAdapterWrapper.AD_NETWORK_CUSTOM ? mCustomINetworks : mNetworkList), true);
            mNetworkIterator = mNetworkList.iterator();
        }
    }

    public boolean isEmpty() {
        return mNetworkList.isEmpty();
    }

    /**
     * Returns null only when the list is empty. With resetIterator true it always returns the
     * first network. Otherwise it continues and wraps after the last, so for networks A, B, C,
     * calls with false give A, B, C, A.
     */
    private AdNetwork getNext(boolean resetIterator) {

        AdNetwork network = null;
        if (!mNetworkList.isEmpty()) {
            if (resetIterator || !mNetworkIterator.hasNext()) {
                mNetworkIterator = mNetworkList.iterator();
            }
            network = mNetworkIterator.next();
        }

        return network;
    }

    public String getActiveNetworkString() {
        return mNetworkTypeString + " [" + mActiveNetwork + "]";
    }

    public boolean isAdLoaded() {
        return ((mActiveNetwork != null) && mActiveNetwork.isAdLoaded());
    }

    public boolean isAdLoadedSet() {
        return ((mActiveNetwork != null) && mActiveNetwork.isAdLoadedSet());
    }

    private boolean isAdLoading() {
        return ((mActiveNetwork != null) && mActiveNetwork.isAdLoading());
    }

    /**
     * True makes loadAd continue to the following network; false makes getNext restart at the
     * head, so without rotation the first network is retried unless the active one asks to move
     * on.
     */
    private boolean shouldLoadNext() {
        return mRotation || ((mActiveNetwork != null) && mActiveNetwork.shouldLoadNext());
    }

    /**
     * Loads the next Network Adapter in the list
     * @param activity (see Android API doc)
     * @return result of the selected network's doLoadAd, false if no network was loaded
     */
    public boolean loadAd(Activity activity) {
        boolean res = false;

        boolean adLoaded = isAdLoaded();
        boolean adLoading = isAdLoading();
        // Refuses to replace the active network while it holds a loaded ad or a load is pending,
        // so an in-flight load is not abandoned.
        if (!adLoaded && !adLoading) {

            // The outgoing network is released before the next is chosen; the choice may return
            // that same network.
            if (mActiveNetwork != null) {
                mActiveNetwork.releaseAdapter();
            }

            // shouldLoadNext runs before mActiveNetwork is reassigned, so it reads the outgoing
            // network's flag.
            mActiveNetwork = getNext(!shouldLoadNext());

            if (mActiveNetwork != null) {
                res = mActiveNetwork.doLoadAd(activity, mTimeoutMs);
            } else {
                XILog.w(TAG, "loadAd No " + mNetworkTypeString + " Networks");
            }

        } else {
            XILog.w(TAG, getActiveNetworkString() + " is " + (adLoaded ? "already Loaded!" : "currently Loading!"));
        }

        return res;
    }

    /**
     * Shows Loaded Ad
     * @param activity (see Android API doc)
     * @return true if Ad was successfully shown, false otherwise
     */
    public boolean showAd(Activity activity) {
        boolean res = false;
        // isAdLoadedSet also being false for a null active network guarantees mActiveNetwork is
        // non-null here.
        if (isAdLoadedSet()) {
            res = mActiveNetwork.doShowAd(activity);
        } else {
            XILog.w(TAG, "showAd " + getActiveNetworkString() + " Ad is Not Loaded");
        }
        return res;
    }

    // Custom Ads
    public void loadCustomAd(Activity activity, int networkId) {
        // Only custom lists fill this map; for any other type every lookup takes the not-found
        // branch.
        AdNetwork network = mCustomINetworks.get(networkId);
        if (network != null) {
            boolean adLoaded = network.isAdLoaded();
            boolean adLoading = network.isAdLoading();

            // Custom networks load independently of mActiveNetwork, so several can hold ads at
            // once, and this path never releases them.
            if (!adLoaded && !adLoading) {
                network.doLoadAd(activity, mTimeoutMs);
            } else {
                XILog.w(TAG, "loadCustomAd " + mNetworkTypeString + " [" + network + "] is " + (adLoaded ? "already Loaded!" : "currently Loading!"));
            }
        } else {
            XILog.w(TAG, "loadCustomAd No Custom Network for ID [" + networkId + "]");
        }
    }

    public void showCustomAd(Activity activity, int networkId) {
        AdNetwork network = mCustomINetworks.get(networkId);
        // Loaded is checked with isAdLoadedSet, while isCustomAdLoaded reports isAdLoaded.
        if (network != null && network.isAdLoadedSet()) {
            network.doShowAd(activity);
        } else if (network == null) {
            XILog.w(TAG, "showCustomAd No Custom Network for ID [" + networkId + "]");
        } else {
            XILog.w(TAG, "showCustomAd " + mNetworkTypeString + " [" + network + "] Ad is Not Loaded");
        }
    }

    public boolean isCustomAdLoaded(int networkId) {
        boolean res = false;
        AdNetwork network = mCustomINetworks.get(networkId);
        if (network != null) {
            res = network.isAdLoaded();
        } else {
            XILog.w(TAG, "isCustomAdLoaded No Custom Network for ID [" + networkId + "]");
        }
        return res;
    }

    /**
     * With no active network left, the next loadAd has nothing to release and its selection
     * depends on mRotation alone.
     */
    public void releaseAdapter() {
        if (mActiveNetwork != null) {
            mActiveNetwork.releaseAdapter();
            mActiveNetwork = null;
        }
    }

}
