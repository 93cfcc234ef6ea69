// Stand-in for the Supersonic SDK's SupersonicLoggerManager: nothing here logs, so the level is not kept.
package com.supersonic.mediationsdk.logger;

public class SupersonicLoggerManager {
	private static final SupersonicLoggerManager sInstance = new SupersonicLoggerManager();

	public static SupersonicLoggerManager getLogger(int level) {
		return sInstance;
	}
}
