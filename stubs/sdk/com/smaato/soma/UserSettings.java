// Stand-in for the Smaato SDK's user settings object (getUserSettings()): only the members this
// project calls.
package com.smaato.soma;

public class UserSettings {
	/**
	 * These setters keep nothing, unlike the SDK, which stores them for targeting.
	 */
	public void setLatitude(double latitude) {
	}

	public void setLongitude(double longitude) {
	}

	public void setKeywordList(String keywords) {
	}
}
