// Stand-in for the Supersonic SDK's SupersonicFactory: hands out the one Supersonic agent.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
	private static final Supersonic sInstance = new Supersonic();

	public static Supersonic getInstance() {
		return sInstance;
	}
}
