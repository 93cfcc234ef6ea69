/*
 * Holds a period and a delay that are set once through the nested Builder and copied by the
 * constructor, with no setters afterward. The Builder starts both values at 0, so any value left
 * unset stays 0.
 */
package com.xi.crossreference.utils.obj;

public class CRConfigParams {
	
    private int mPeriod;
    private int mDelay;

    public CRConfigParams(Builder builder) {
        mPeriod = builder.mPeriod;
        mDelay = builder.mDelay;
    }

    public int getPeriod() {
        return mPeriod;
    }
    
    public int getDelay() {
        return mDelay;
    }
	
	// --[ BUILDER ]-----
    public static class Builder {
    	
    	/**
    	 * These zero defaults only survive when a setter is skipped; CRParamParser calls both
    	 * setters on every path.
    	 */
    	private int mPeriod = 0;
        private int mDelay = 0;

        public CRConfigParams build() {
            return new CRConfigParams(this);
        }

        public Builder setPeriod(int period) {
        	mPeriod = period;
            return this;
        }
        
        public Builder setDelay(int delay) {
        	mDelay = delay;
            return this;
        }

    }	
	
}
