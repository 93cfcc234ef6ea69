// Stand-in for the MoPub SDK's MoPubActivity, the activity its interstitials show in; here only the
// class that the project probes for.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubActivity extends Activity {
}
