/*
 * Holds the text that each gender contributes to ad requests; UNKNOWN is the only constant
 * defined.
 */
package com.xi.adhandler.obj;

/**
 * Gender targeting; the string is the ad request's gender parameter (empty when unknown).
 */
public enum Gender {
	UNKNOWN("");

	private final String mGenderString;

	private Gender(String genderString) {
		mGenderString = genderString;
	}

	public String getGenderString() {
		return mGenderString;
	}
}
