package com.xi.ad;

/** AdListener interface for pass messages from AdManager to View
 */

public interface IAdListener {

	
	/**
	 * AdLayout calls the load and failure callbacks from its background thread.
	 */
	public void onAdDidLoad(AdLayout adLayout);
	
	public void onAdClosed();
	
	public void onAdFailedToLoad(AdLayout adLayout);
	
	public void onAdClicked();

}
