// Stand-in for the Smaato SDK's AdListenerInterface: the callback this project overrides.
package com.smaato.soma;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner);
}
