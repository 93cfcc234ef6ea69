// Stand-in for the Millennial Media SDK's AppInfo: only the members this project calls.
package com.millennialmedia;

public class AppInfo {
	/**
	 * The site id is ignored here; the Millennial Media SDK keeps it for its ad requests.
	 */
	public void setSiteId(String siteId) {
	}
}
