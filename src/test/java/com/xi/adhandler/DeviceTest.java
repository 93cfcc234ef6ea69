/*
 * Checks the device facts AdHandler gathers at init, as seen in the config request and its
 * getters, and the logging switches: a test_mode config enables XILog, and a TextView given to
 * setLogTextView receives log lines.
 */
package com.xi.adhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

import java.io.File;

import org.junit.Test;

/** Device id, user agent and app version; test_mode and the on-screen log. */
public class DeviceTest extends AdTestBase {

    // init takes the advertising id, the WebView's user agent and the app's version name.
    @Test
    public void usesAdvertisingIdUserAgentAndAppVersion() {
        // Sets the version name in Robolectric's package manager before init, so the request must
        // carry it as version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "4.2.1";
        String app = initWith(config("", ""), false);
        awaitRequest("/sdk/?app=" + app + "&platform=android&version=4.2.1&");
        // The advertising id may arrive after init returns, so the check waits until getDeviceId
        // is non-null.
        assertTrue(waitFor(() -> AdHandler.getDeviceId() != null));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), AdHandler.getDeviceId());
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), AdHandler.getUserAgent());
    }

    // The fallback device id persists in the app's own storage, not on shared storage.
    @Test
    public void deviceIdKeptInAppStorage() {
        String id = XIDevice.getDeviceId(activity);
        assertEquals(id, XIDevice.getDeviceId(activity));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.ximad").exists());
    }

    // test_mode turns XILog on (false leaves it off), and setLogTextView shows log lines on screen.
    @Test
    public void testModeEnablesLogShownOnScreen() {
        TextView log = new TextView(activity);
        XILog.setLogTextView(log);
        String app = initWith(config("", ""), false);
        assertFalse(XILog.enabled());
        // The log view fills even though XILog is disabled, as the assertion just before shows.
        assertTrue(waitFor(() -> log.getText().toString().contains("Server URL : http://opt.config.example/sdk/?app=" + app + "&")));
        // onDestroy shuts AdHandler down, so the second init, with test_mode on, is a full init.
        AdHandler.onDestroy(activity);
        events.clear();
        initWith(config(30, true, "", "", ""), false);
        assertTrue(XILog.enabled());
    }
}
