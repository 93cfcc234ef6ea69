/*
 * Defines integer codes for ad lifecycle events and maps each code back to the name of its
 * constant. Codes are grouped by ad kind in tens: banner 10s, interstitial 20s, more-apps 30s,
 * rewarded 40s and offer wall 50s, with CONFIG_LOADED set apart at 2. Within a group the last
 * digit gives the stage: 0 loaded, 1 failed, 2 clicked, 3 closed, 4 shown, and 5 complete for
 * rewarded ads only. The static block fills the lookup table once, when the class loads, and the
 * two getters only read it.
 */
package com.xi.adhandler;

import android.util.SparseArray;

public final class AdEvent {
	
	/**
	 * Keyed by event code. A code not put in the static block has no entry, so a lookup on it
	 * returns null.
	 */
	private static SparseArray<String> sStringEvents = new SparseArray<String>();
	public static final int CONFIG_LOADED 				= 2;
	
	public static final int INTER_AD_LOADED 			= 20;
	public static final int INTER_AD_FAILED 			= 21;
	public static final int INTER_AD_SHOWN 				= 24;
	public static final int INTER_AD_CLICKED 			= 22;
	public static final int INTER_AD_CLOSED 			= 23;
	
	public static final int MORE_APPS_LOADED 			= 30;
	public static final int MORE_APPS_FAILED 			= 31;
	public static final int MORE_APPS_SHOWN 			= 34;
	public static final int MORE_APPS_CLICKED 			= 32;
	public static final int MORE_APPS_CLOSED 			= 33;
	
	public static final int BANNER_AD_LOADED 			= 10;
	public static final int BANNER_AD_FAILED 			= 11;
	public static final int BANNER_AD_CLICKED 			= 12;
	public static final int BANNER_AD_CLOSED 			= 13;

	public static final int REWARDED_AD_LOADED 			= 40;
	public static final int REWARDED_AD_FAILED 			= 41;
	public static final int REWARDED_AD_SHOWN 			= 44;
	public static final int REWARDED_AD_CLICKED 		= 42;
	public static final int REWARDED_AD_CLOSED 			= 43;
	public static final int REWARDED_AD_COMPLETE		= 45;

	public static final int OFFER_WALL_LOADED 			= 50;
	public static final int OFFER_WALL_FAILED 			= 51;
	public static final int OFFER_WALL_SHOWN			= 54;
	public static final int OFFER_WALL_CLICKED 			= 52;
	public static final int OFFER_WALL_CLOSED 			= 53;
	
	static {
		sStringEvents.put(CONFIG_LOADED, "CONFIG_LOADED");

		sStringEvents.put(INTER_AD_LOADED, "INTER_AD_LOADED");
		sStringEvents.put(INTER_AD_FAILED, "INTER_AD_FAILED");
		sStringEvents.put(INTER_AD_SHOWN, "INTER_AD_SHOWN");
		sStringEvents.put(INTER_AD_CLICKED, "INTER_AD_CLICKED");
		sStringEvents.put(INTER_AD_CLOSED, "INTER_AD_CLOSED");

		sStringEvents.put(MORE_APPS_LOADED, "MORE_APPS_LOADED");
		sStringEvents.put(MORE_APPS_FAILED, "MORE_APPS_FAILED");
		sStringEvents.put(MORE_APPS_SHOWN, "MORE_APPS_SHOWN");
		sStringEvents.put(MORE_APPS_CLICKED, "MORE_APPS_CLICKED");
		sStringEvents.put(MORE_APPS_CLOSED, "MORE_APPS_CLOSED");
		
		sStringEvents.put(BANNER_AD_LOADED, "BANNER_AD_LOADED");
		sStringEvents.put(BANNER_AD_FAILED, "BANNER_AD_FAILED");
		sStringEvents.put(BANNER_AD_CLICKED, "BANNER_AD_CLICKED");
		sStringEvents.put(BANNER_AD_CLOSED, "BANNER_AD_CLOSED");

		sStringEvents.put(REWARDED_AD_LOADED, "REWARDED_AD_LOADED");
		sStringEvents.put(REWARDED_AD_FAILED, "REWARDED_AD_FAILED");
		sStringEvents.put(REWARDED_AD_SHOWN, "REWARDED_AD_SHOWN");
		sStringEvents.put(REWARDED_AD_CLICKED, "REWARDED_AD_CLICKED");
		sStringEvents.put(REWARDED_AD_CLOSED, "REWARDED_AD_CLOSED");
		sStringEvents.put(REWARDED_AD_COMPLETE, "REWARDED_AD_COMPLETE");

		sStringEvents.put(OFFER_WALL_LOADED, "OFFER_WALL_LOADED");
		sStringEvents.put(OFFER_WALL_FAILED, "OFFER_WALL_FAILED");
		sStringEvents.put(OFFER_WALL_SHOWN, "OFFER_WALL_SHOWN");
		sStringEvents.put(OFFER_WALL_CLICKED, "OFFER_WALL_CLICKED");
		sStringEvents.put(OFFER_WALL_CLOSED, "OFFER_WALL_CLOSED");
	}
	
	/**
	 * Returns the full constant name, for example "BANNER_AD_CLICKED" for 12, or null for an
	 * unregistered code.
	 */
	public static String getEventName(int event) {
		return sStringEvents.get(event);
	}
	
	/**
	 * Keeps only the text after the last underscore: INTER_AD_CLOSED (23) gives "CLOSED" and
	 * REWARDED_AD_COMPLETE (45) gives "COMPLETE".
	 */
	public static String getEventShortName(int event) {
		String eventName = sStringEvents.get(event);
		// CONFIG_LOADED is left whole. An unregistered code yields a null name here, and calling
		// substring on it throws a NullPointerException.
		if (event != CONFIG_LOADED) eventName = eventName.substring(eventName.lastIndexOf('_') + 1);
		return eventName;
	}

}
