// Stand-in for the Epom ad client SDK's ClientAdListener interface: only the callbacks this project uses.
package com.adclient.android.sdk.listeners;

import com.adclient.android.sdk.view.AbstractAdClientView;

public interface ClientAdListener {
	void onReceivedAd(AbstractAdClientView view);

	void onFailedToReceiveAd(AbstractAdClientView view);

	void onShowAdScreen(AbstractAdClientView view);

	void onLoadingAd(AbstractAdClientView view, String url);

	void onClosedAd(AbstractAdClientView view);
}
