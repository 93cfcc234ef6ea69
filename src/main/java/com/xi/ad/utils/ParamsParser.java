/*
 * Fetches the configuration reply from paramsURL with the given user agent and turns its JSON into
 * an AdParams. fetchParams calls XIAdUtils.fetchHttpUrl. parseConfigurationString then reads the
 * top-level "extra" object, and parseExtraJson takes refresh_rate from it. Failures are logged,
 * not thrown. A failed fetch, an empty reply, malformed JSON or a missing "extra" object all give
 * null. A missing refresh_rate gives an AdParams with rate 0.
 */
package com.xi.ad.utils;

import com.xi.ad.obj.AdParams;
import com.xi.utils.XIAdUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ParamsParser parse specific fields from response JSON 
 */

public class ParamsParser {
	
	public final String class_tag = ParamsParser.class.getName();
	private String userAgent;
	private String paramsURL;
	
	/**
	 * default Constructor of parser with params 
	 * @param url - URL for request to Ad server for getting static params (like 'refresh rate')
	 * @param ua - identifier of HTTP user-agent header
	 */
	public ParamsParser(String url, String ua) {
		this.paramsURL = url;
		this.userAgent = ua;
	}
	
	/**
	 * get response from Ad server that include required static params
	 * (like 'refresh rate').
	 * @return AdParams - Object includes all static params 
	 */
	public AdParams fetchParams() {
		String config = "";
		try {
			config = XIAdUtils.fetchHttpUrl(paramsURL, userAgent, true);
		} catch (IOException e) {
			AdLog.e(class_tag, "Caught IOException in fetchConfig()", e);
		}
		
		// For example, a reply of {"extra":{"refresh_rate":30}} yields refresh rate 30. An
		// IOException leaves config empty, so null is returned.
		return parseConfigurationString(config);
	}
	
	/**
	 * Parse JSON after getting response from Ad server
	 * @param jsonString String stores response from Ad server
	 * @return AdParams include all available static params
	 */
	private AdParams parseConfigurationString(String jsonString) {
		AdParams params = null;
		AdLog.d(class_tag, "Parsing config ");
		if (jsonString == null || jsonString.equals("")) {
			return params;
		}
		
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject extra = json.getJSONObject("extra");
			params = parseExtraJson(extra);
		} catch (JSONException e) {
			AdLog.e(class_tag, "Unable to parse response from JSON. This may or may not be fatal.", e);
		}
		
		return params;
	}
	
	private AdParams parseExtraJson(JSONObject json) {
		AdParams params = new AdParams();
		try {
			params.setRefreshRate(json.getInt("refresh_rate"));
		} catch (JSONException e) {
			AdLog.e(class_tag, "Exception in parsing config.extra JSON. This may or may not be fatal.", e);
		}
		
		return params;
	}
}
