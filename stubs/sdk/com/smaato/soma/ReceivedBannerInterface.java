// Stand-in for the Smaato SDK's ReceivedBannerInterface: the result handed to onReceiveAd.
package com.smaato.soma;

/**
 * Only the error members; the SDK's interface also carries the ad.
 */
public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();
	String getErrorMessage();
}
