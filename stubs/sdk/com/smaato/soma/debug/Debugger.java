// Stand-in for the Smaato SDK's Debugger: only the debug mode setter this project calls.
package com.smaato.soma.debug;

public final class Debugger {
	/**
	 * Ignored here; the SDK sets its log detail from it.
	 */
	public static void setDebugMode(int mode) {
	}
}
