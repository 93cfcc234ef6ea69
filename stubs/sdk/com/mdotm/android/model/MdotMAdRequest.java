// Stand-in for the MdotM SDK's MdotMAdRequest class: the app key this project sets, read by the stand-in views.
package com.mdotm.android.model;

public class MdotMAdRequest {
    private String mAppKey;

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
