// Stand-in for the Chartboost SDK's CBError class: only the error types this project reads.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND,
		IMPRESSION_ALREADY_VISIBLE
	}

	public enum CBClickError {
	}
}
