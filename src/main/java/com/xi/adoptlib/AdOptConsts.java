/*
 * Shared constants for the ad wrapper: store names paired with numeric ids, lifecycle event codes,
 * integer property keys numbered 0 to 21, alignment codes, result codes, orientation codes, the
 * log tag, and enums for ad kind, ad event and message level. No state is held here; the values
 * matter only where other code compares against them.
 */
package com.xi.adoptlib;

public class AdOptConsts {

    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_AMAZON = "amazon";

    public static final int PLATFORM_ANDROID_ID = 0;
    public static final int PLATFORM_AMAZON_ID = 1;

    public final static int PAUSE_EVENT = 0;
    public final static int RESUME_EVENT = 1;
    public final static int SHUTDOWN_EVENT = 2;

    /**
     * Marks a value that was not supplied. It lies below every code group here, all of which start
     * at 0 or higher.
     */
    public final static int VALUE_NOT_SET = -1;

    /**
     * The property keys are distinct and run from 0 to 21, so they can serve as switch labels or
     * array indexes.
     */
    public final static int VISIBLE = 0;
    public final static int BGCOLOR = 1;
    public final static int TEXTCOLOR = 2;
    public final static int SCALE = 3;
    public final static int WIDTH = 4;
    public final static int HEIGHT = 5;
    public final static int X = 6;
    public final static int Y = 7;
    public final static int HALIGN = 8;
    public final static int VALIGN = 9;
    public final static int RESET = 10;
    public final static int ORIG_WIDTH = 11;
    public final static int ORIG_HEIGHT = 12;
    public final static int PLATFORM = 13;
    public final static int SCALE_MIN = 14;
    public final static int SCALE_MAX = 15;
    public final static int DEVICE_TYPE = 16;
    public final static int DEFAULT_TIMEOUT = 17;
    public final static int DISABLE_FLURRY_INIT = 18;
    public final static int DISABLE_NETWORK = 19;
    public final static int DISABLE_BANNER = 20;
    public final static int SHOW_LOG = 21;

    public final static int ALIGN_NONE = 0;
    public final static int ALIGN_LEFT = 1;
    public final static int ALIGN_RIGHT = 2;
    public final static int ALIGN_CENTER = 3;
    public final static int ALIGN_TOP = 4;
    public final static int ALIGN_BOTTOM = 5;

    /**
     * RESULT_ERROR is 0, so an int field left at its default reads as an error.
     */
    public final static int RESULT_ERROR = 0;
    public final static int RESULT_SUCCESS = 1;
    
    public final static int ORIENTATION_PORTRAIT_UP_FULL = 2;
    public final static int ORIENTATION_PORTRAIT_DOWN_FULL = 4;
    public final static int ORIENTATION_LANDSCAPE_UP_FULL = 6;    

    public static final String TAG = "XIAdWrapper";

    public enum AdType {
        Banner, Interstitial, MoreApps, OfferWall, RewardVideo
    }
    
    public static enum AdEventType {
        Cached, Showed, Clicked, Closed, Failed
    }
    
    public enum MessageType {
        I, W, E
    }

}
