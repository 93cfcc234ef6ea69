// Stand-in for the AerServ SDK's AerServConfig class: only the members this project calls; no network.
package com.aerserv.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class AerServConfig {
    final String placementId;
    AerServEventListener listener;
    boolean preload;

    public AerServConfig(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setEventListener(AerServEventListener listener) {
        this.listener = listener;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    boolean hasPlacement() {
        return !TextUtils.isEmpty(placementId);
    }

    void send(AerServEvent event) {
        if (listener != null) listener.onAerServEvent(event, new ArrayList<Object>());
    }
}
