// Stand-in for the AdColony SDK's AdColonyV4VCListener interface: only the callbacks this project uses.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
