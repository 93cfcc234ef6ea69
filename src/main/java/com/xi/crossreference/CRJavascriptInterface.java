/*
 * Exposes finishActivity to page JavaScript, letting a loaded page close the Activity this object
 * was built with.
 */
package com.xi.crossreference;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class CRJavascriptInterface {
    Activity activity;

    CRJavascriptInterface(Activity activity) { 
        this.activity = activity;
    }
 
    @JavascriptInterface
    public void finishActivity() {
        activity.finish(); 
    }
 
}
