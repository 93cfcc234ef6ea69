// Stand-in for the Greystripe SDK's GSAdErrorCode: the reason given for a failed fetch.
package com.greystripe.sdk;

public enum GSAdErrorCode {
	INVALID_APPLICATION_ID
}
