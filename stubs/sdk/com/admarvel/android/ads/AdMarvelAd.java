// Stand-in for the AdMarvel SDK's AdMarvelAd class: a loaded interstitial, handed back to display it.
package com.admarvel.android.ads;

public class AdMarvelAd {
}
