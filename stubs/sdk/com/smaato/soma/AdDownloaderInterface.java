// Stand-in for the Smaato SDK's AdDownloaderInterface: the requester handed to onReceiveAd.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
