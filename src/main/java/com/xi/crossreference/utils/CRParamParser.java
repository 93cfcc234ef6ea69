/*
 * Downloads a JSON document from the URL given at construction and turns it into a CRConfigParams
 * holding a period and a delay. fetchParams drives the whole path: fetch, then parse, then build.
 * A failed download is logged and leaves an empty string. An empty string or malformed JSON makes
 * the result null rather than throwing.
 */
package com.xi.crossreference.utils;

import android.util.Log;

import com.xi.crossreference.utils.obj.CRConfigParams;
import com.xi.utils.XIAdUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CRParamParser {
	
    private final String class_tag = CRParamParser.class.getSimpleName();
	   
    private String mParamsURL;

    // --[ CONSTRUCTOR ]-----
    public CRParamParser(String url) {
    	mParamsURL = url;
    }
    
    /**
     * Returns null when the download fails or when the body is empty or not a JSON object, so
     * callers must check for null before reading period or delay.
     */
    public CRConfigParams fetchParams() {
        String jsonString = "";
        try {
            jsonString = XIAdUtils.fetchHttpUrl(mParamsURL, null, true);
        }
        catch (IOException e) {
            Log.e(class_tag, "Caught IOException in fetchConfig()", e);
        }
        catch (Exception e) {
            Log.e(class_tag, "Caught Exception in fetchConfig()", e);
        }
        return parseConfigurationString(jsonString);
    }

    private CRConfigParams parseConfigurationString(String jsonString) {
    	
        CRConfigParams params = null;

        Log.d(class_tag, "Parsing config ");
        
        // Covers both a null body from the fetch and the empty default left when an exception was
        // caught.
        if (jsonString != null && !(jsonString.equals(""))) {
            try {
                JSONObject json = new JSONObject(jsonString);
                params = parseExtraJson(json);
            } catch (JSONException e) {
                Log.e(class_tag, "Unable to parse response from JSON. This may or may not be fatal.", e);
            }
        }
        
        return params;
    }
	
    private CRConfigParams parseExtraJson(JSONObject json) {
        CRConfigParams.Builder builder = new CRConfigParams.Builder();

        // Each key is read in its own try block, so a bad period does not stop delay from being
        // read. For example, the body {"delay":5} yields period 1 and delay 5.
        try {
        	builder.setPeriod(json.getInt("period"));
        } catch (JSONException e) {
        	// A missing or non-integer period falls back to 1, not to the builder's default of 0.
        	builder.setPeriod(1);
            Log.e(class_tag, "Exception in parsing config.extra JSON. This may or may not be fatal.", e);
        }

        try {
        	builder.setDelay(json.getInt("delay"));
        } catch (JSONException e) {
        	builder.setDelay(1);
            Log.e(class_tag, "Exception in parsing config.extra JSON. This may or may not be fatal.", e);
        }

        return builder.build();
    }
    
}
