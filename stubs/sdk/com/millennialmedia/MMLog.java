// Stand-in for the Millennial Media SDK's MMLog: only the log level setter this project calls.
package com.millennialmedia;

public final class MMLog {
	/**
	 * The level is ignored; nothing here logs.
	 */
	public static void setLogLevel(int level) {
	}
}
