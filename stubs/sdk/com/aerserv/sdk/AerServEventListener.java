// Stand-in for the AerServ SDK's AerServEventListener: only the callback this project implements.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
