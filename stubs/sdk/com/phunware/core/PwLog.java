// Stand-in for the TapIt (Phunware) SDK's PwLog: nothing here logs, so the flag is not kept.
package com.phunware.core;

public class PwLog {
	/**
	 * Ignored here.
	 */
	public static void setShowLog(boolean showLog) {
	}
}
