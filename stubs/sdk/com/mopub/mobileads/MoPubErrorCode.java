// Stand-in for the MoPub SDK's MoPubErrorCode: only the code this stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
