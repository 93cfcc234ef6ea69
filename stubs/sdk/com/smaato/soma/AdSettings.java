// Stand-in for the Smaato SDK's ad settings object (getAdSettings()): only the members this
// project calls.
package com.smaato.soma;

public class AdSettings {
	long mPublisherId = 0;
	long mAdspaceId = 0;

	public void setPublisherId(long publisherId) {
		mPublisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		mAdspaceId = adspaceId;
	}

	/**
	 * The dimension and type are ignored.
	 */
	public void setAdDimension(AdDimension adDimension) {
	}

	public void setAdType(AdType adType) {
	}
}
