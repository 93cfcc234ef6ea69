// Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener interface: only the callbacks this project uses.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
