/*
 * Holds the refresh rate, defaulting to 0, that ParamsParser fills from the server's JSON reply.
 */
package com.xi.ad.obj;

/**
 * 
 * class represents  ader params
 *
 */
public class AdParams {
	/**
	 * refresh rate of switching between Ad server
	 */
	private int refreshRate = 0;

	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	public int getRefreshRate() {
		return refreshRate;
	}
}
