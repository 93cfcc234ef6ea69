// Stand-in for the Epom ad client SDK's ParamsType: only the configuration keys this project sets.
package com.adclient.android.sdk.type;

public enum ParamsType {
	KEY,
	ADTYPE,
	AD_SERVER_URL,
	REFRESH_INTERVAL,
	TEXT_ALIGN
}
