/*
 * Callbacks for a cross-reference interstitial: load success or failure, display, close and click.
 */
package com.xi.crossreference;

public interface AdInterstitialListener {

    public void onAdDidLoad();
    public void onAdFailedToLoad();
    public void onAdDisplayed();
    public void onAdClosed();
    public void onAdClicked();
}
