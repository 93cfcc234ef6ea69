// Stand-in for the OpenX SDK's AdEventsListener: only the callbacks this project implements.
package com.openx.view;

import android.view.View;

public interface AdEventsListener {
    void adDidLoad(View adView);
    void adDidFailToLoad(View adView, Throwable error);
    void adWasClicked(View adView);
    void adDidDisplay(View adView);
    void adClickThruDidClose(View adView);
}
