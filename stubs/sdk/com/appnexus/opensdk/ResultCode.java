// Stand-in for the AppNexus SDK's ResultCode: the failure a load answers with.
package com.appnexus.opensdk;

public enum ResultCode {
	INVALID_REQUEST
}
