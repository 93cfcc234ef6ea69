// Stand-in for the Chartboost SDK's CBLogging class: only the log level this project sets.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
	public enum Level {
		ALL
	}
}
