// Stand-in for the Inneractive SDK's InneractiveErrorCode: the reason given for a failed load.
package com.inneractive.api.ads.sdk;

/**
 * Only one constant here; the Inneractive SDK's enum has several more error codes.
 */
public enum InneractiveErrorCode {
	INVALID_INPUT
}
