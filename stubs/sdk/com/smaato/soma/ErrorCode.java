// Stand-in for the Smaato SDK's ErrorCode: the result of an ad request.
package com.smaato.soma;

/**
 * Only two of the SDK's many codes.
 */
public enum ErrorCode {
	NO_ERROR, NO_AD_AVAILABLE
}
