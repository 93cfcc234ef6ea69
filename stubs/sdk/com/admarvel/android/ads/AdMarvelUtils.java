// Stand-in for the AdMarvel SDK's AdMarvelUtils class: only the two enums this project passes on.
package com.admarvel.android.ads;

public class AdMarvelUtils {
    public enum ErrorReason { NO_AD_FOUND }

    public enum SDKAdNetwork { ADMARVEL }
}
