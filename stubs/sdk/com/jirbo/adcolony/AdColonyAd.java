// Stand-in for the AdColony SDK's AdColonyAd class: only the members this project calls; no network.
// A shown ad takes its zone's ad; once it finishes, the zone is available again.
package com.jirbo.adcolony;

public abstract class AdColonyAd {
	final String mZoneId;
	AdColonyAdListener mListener = null;
	private boolean mShown = false;

	AdColonyAd(String zoneId) {
		mZoneId = zoneId;
	}

	public boolean isReady() {
		return AdColony.sReadyZones.contains(mZoneId);
	}

	public void show() {
		final boolean ready = AdColony.sReadyZones.remove(mZoneId);
		AdColony.post(new Runnable() {
			@Override
			public void run() {
				mShown = ready;
				if (ready && mListener != null) mListener.onAdColonyAdStarted(AdColonyAd.this);
				if (ready) played();
				if (mListener != null) mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
				if (ready) AdColony.report(mZoneId, true);
			}
		});
	}

	void played() {
	}

	public boolean shown() {
		return mShown;
	}

	public boolean notShown() {
		return !mShown;
	}

	/**
	 * Always false here, so a shown stub ad never counts as canceled or skipped.
	 */
	public boolean canceled() {
		return false;
	}

	public boolean noFill() {
		return !mShown;
	}

	public boolean skipped() {
		return false;
	}
}
