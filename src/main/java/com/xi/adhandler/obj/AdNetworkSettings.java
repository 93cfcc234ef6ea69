/*
 * Parses one network entry from JSON into public fields and derives its type and display strings.
 * The constructor throws InstantiationException when a required key is missing, when both params
 * are missing, or when a prefix in param2 forces a type other than the requested one.
 * getSettingsFromJson turns that failure into null so callers can skip the entry.
 */
package com.xi.adhandler.obj;

import com.xi.adhandler.util.XILog;

import org.json.JSONException;
import org.json.JSONObject;

/** This class keeps
 *   networkType
 *   networkName
 *   param1
 *   param2
 */
public final class AdNetworkSettings {
	public static final String TAG = "AdNetworkSettings"; //$NON-NLS-1$
	private final static String INTER = "inter";
	private final static String REWARDED = "rewarded";
	
	public int id = 0;
	public int priority = 0;
	public String param1 = null;
	public String param2 = null;
	public String keywords = null;
	public String ximadNetId = null;
	/**
	 * The constructor does not set networkName or ximadNetId.
	 */
	public String networkName = null;
	public int networkType = 0;
	public String escNetworkTypeString = null;
	public String eventStr = null;
	public boolean location = true;
	
	private AdNetworkSettings(JSONObject jsonObj, int networkType) throws InstantiationException {
		try {
			// id, priority, keywords and location are required, and a missing one goes to the
			// outer catch.
			this.id = jsonObj.getInt("id");
			this.priority = jsonObj.getInt("priority");
			
			this.keywords = jsonObj.getString("keywords");
			this.location = jsonObj.getBoolean("location");
			
			// param1 and param2 are each optional; a missing one stays null.
			try {
				this.param1 = jsonObj.getString("param1");
			} catch(JSONException jie) {
				XILog.w(TAG, "AdNetwork JSONException" + jie);
			}
			
			try {
				this.param2 = jsonObj.getString("param2");
			} catch(JSONException jie) {
				XILog.w(TAG, "AdNetwork JSONException" + jie);
			}
			
			// At least one of the two params has to be present.
			if((this.param1 == null) && (this.param2 == null)) {
				XILog.w(TAG, "No Network Params for Network [" + this.id + "]");
				throw new InstantiationException("No Network Params"); // exit point
			}
			parseNetworkType(networkType);
			
		} catch (JSONException jie) {
			XILog.w(TAG, "AdNetwork JSONException" + jie);
			throw new InstantiationException("JSONException Occurred"); // exit point
		}
	}
	
	/**
	 * Traces: with INTER requested and param2 "inter:abc", the type is INTER and param2 becomes
	 * "abc". With INTER requested and "rewarded:x", the types differ and it throws. With "abc",
	 * there is no prefix and the requested type is used. Prefixes count only at index 0, and one
	 * leading ':' is stripped, so ":" becomes "".
	 */
	private void parseNetworkType(int networkType) throws InstantiationException {
		
		// if we use 'custom' all Network Types are 'custom' 
		if (networkType != AdAdapterWrapper.AD_NETWORK_CUSTOM) {
			if (this.param2 != null) {
				// a type prefix in param2 overrides networkType
				if(this.param2.indexOf(REWARDED) == 0) {
					this.networkType = AdAdapterWrapper.AD_NETWORK_REWARDED;
					this.param2 = this.param2.substring(REWARDED.length());
				} else if (this.param2.indexOf(INTER) == 0) {
					this.networkType = AdAdapterWrapper.AD_NETWORK_INTER;
					this.param2 = this.param2.substring(INTER.length());
				}
				if ((param2.length() > 0) && (param2.charAt(0) == ':')) {
					this.param2 = (param2.length() > 1) ? param2.substring(1) : "";
				}
			}
		}
			
		// Zero means no prefix matched or custom was requested.
		if (this.networkType == 0) {
			this.networkType = networkType;
		} else if (this.networkType != networkType) {
			XILog.i(TAG, "Network Type is forced to [" + AdAdapterWrapper.getNetworkTypeString(this.networkType) + "] for [" + this.id + "] Network");
			throw new InstantiationException("Wrong Network Type");
		}
		String typeString = networkTypeString(); 
		// For example, "Rewarded Video" becomes "Rewarded_Video" with eventStr "REWARDED", and
		// inter gives eventStr "INTER".
		this.escNetworkTypeString = typeString.replace(' ', '_');
		this.eventStr =	(this.networkType == AdAdapterWrapper.AD_NETWORK_REWARDED) ?
				"REWARDED" : typeString.toUpperCase();
	}
	
	public final String networkTypeString()
	{
		return AdAdapterWrapper.getNetworkTypeString(this.networkType);
	}
	
	/**
	 * Returns null for a rejected entry, so callers have to check for null.
	 */
	public static AdNetworkSettings getSettingsFromJson(JSONObject jsonObj, int networkType) {
		AdNetworkSettings netSettings = null;
		try {
			netSettings = new AdNetworkSettings(jsonObj, networkType);						
		} catch(InstantiationException ie) {			
			// we should just skip this network for some reasons
		}
		return netSettings;
	}

	public final String getName() {
	  return this.networkName;
	}
	
	public String toString() {
		return networkTypeString() + " [" + this.id + " " + this.networkName + "]";
	}
	public String fullString() {
		return networkTypeString() + " " + this.id + " " + this.networkName + " (param1: "+ this.param1 + " param2: " + this.param2 + ")";
	}
	/**
	 * For example, id 7, name "X", interstitial type and event "LOADED" give "[7 X] INTER_LOADED".
	 */
	public String eventString(String event) {
		return "[" + this.id + " " + this.networkName + "] " + this.eventStr + "_" + event;
	}
}
