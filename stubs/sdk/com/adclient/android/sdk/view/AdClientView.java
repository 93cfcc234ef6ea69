// Stand-in for the Epom ad client SDK's AdClientView banner: only the members this project calls; no network.
// init answers on the main thread: onReceivedAd with a non-empty KEY, onFailedToReceiveAd without one.
package com.adclient.android.sdk.view;

import android.content.Context;

import com.adclient.android.sdk.listeners.ClientAdListener;

public final class AdClientView extends AbstractAdClientView {
	public AdClientView(Context context) {
		super(context);
	}

	public void init() {
		postMain(new Runnable() {
			@Override
			public void run() {
				boolean received = hasKey();
				for (ClientAdListener listener : mListeners) {
					if (received) listener.onReceivedAd(AdClientView.this);
					else listener.onFailedToReceiveAd(AdClientView.this);
				}
			}
		});
	}
}
