/*
 * Static logging wrapper around android.util.Log with an optional on-screen log view. Most methods
 * write only after enableLog(true), and each prefixes the tag with the settable prefix; ii and ww
 * always write. The showOnScreen overloads and addText build a timestamped HTML line and post it
 * to a Handler, which appends it to the TextView given to setLogTextView. That view is held
 * weakly, so once it is gone the screen calls do nothing.
 */
package com.xi.adhandler.util;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XILog {

    public static final String TAG = "XILog";

    /**
     * Defaults to off, so v, d, i, w and e write nothing until enableLog(true).
     */
    private static boolean mLogEnabled = false;
    private static boolean mSdkLogEnabled = false;
    /**
     * Prepended to every tag. With the default prefix and tag "Net", entries appear under "XINet".
     */
    private static String mLogPrefix = "XI";

    /**
     * Starts empty, so addText and clearLog do nothing until setLogTextView has been called.
     */
    private static WeakReference<TextView> sLogTextViewRef = new WeakReference<TextView>(null);
    private static Handler sLogTextViewHandler = null;

    private static final int INFO_COLOR = 0xFF000000;
    private static final int WARN_COLOR = 0xFFA05050;


    public static void enableLog(boolean enable) {
        mLogEnabled = enable;
        if (enable) {
            Log.e(XILog.TAG, "");
            Log.e(XILog.TAG, "**********************************************************");
            Log.e(XILog.TAG, "*                                                        *");
            Log.e(XILog.TAG, "*                  XILog is Enabled!!!                   *");
            Log.e(XILog.TAG, "*          Please Disable for Production Build!          *");
            Log.e(XILog.TAG, "*                                                        *");
            Log.e(XILog.TAG, "**********************************************************");
            Log.e(XILog.TAG, "");
        }
    }

    public static boolean enabled() {
        return mLogEnabled;
    }

    public static void enableSdkLog(boolean enable) {
        mSdkLogEnabled = enable;
        if (enable) {
            Log.e(XILog.TAG, "");
            Log.e(XILog.TAG, "**********************************************************");
            Log.e(XILog.TAG, "*                                                        *");
            Log.e(XILog.TAG, "*                XI SDK Log is Enabled!!!                *");
            Log.e(XILog.TAG, "*           Please Disable for Production Build!         *");
            Log.e(XILog.TAG, "*                                                        *");
            Log.e(XILog.TAG, "**********************************************************");
            Log.e(XILog.TAG, "");
        }
    }
    
    public static void setLogPrefix(String prefix) {
        mLogPrefix = prefix;
    }
    
    public static String getLogPrefix() {
        return mLogPrefix;
    }

    public static boolean sdkLogEnabled() {
        return mSdkLogEnabled;
    }
    
    public static void v(String tag, String msg) {
        if (mLogEnabled) {
            Log.v(mLogPrefix + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mLogEnabled) {
            Log.d(mLogPrefix + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mLogEnabled) {
            Log.i(mLogPrefix + tag, msg);
        }
    }

    /**
     * The on-screen copy appears whenever showOnScreen is true, even with logging disabled.
     */
    public static void i(String tag, String msg, boolean showOnScreen) {
        if (mLogEnabled) {
            Log.i(mLogPrefix + tag, msg);
        }
        if (showOnScreen) {
            addText(msg, false);
        }
    }

    /**
     * Unlike i, this writes whatever mLogEnabled holds; ww does the same for warnings.
     */
    public static void ii(String tag, String msg) {
        Log.i(mLogPrefix + tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(mLogPrefix + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, msg);
        }
    }

    public static void w(String tag, String msg, boolean showOnScreen) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, msg);
        }
        if (showOnScreen) {
            addText(msg, true);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.w(mLogPrefix + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (mLogEnabled) {
            Log.e(mLogPrefix + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mLogEnabled) {
            Log.e(mLogPrefix + tag, msg, tr);
        }
    }
    
    
    /**
     * Posts the line instead of appending it, so callers on any thread can use it; the append runs
     * on the handler's Looper thread. Example: addText("ok", false) at 14:03:07 queues "14:03:07:
     * ok<br/>", while warn=true wraps the same text in a red font tag.
     */
    public static void addText(String text, boolean warn) {
        TextView tv = sLogTextViewRef.get();
        if (tv != null) {
            Message message = new Message();
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date()) + ": ";
            
            message.obj =
                    Html.fromHtml(
                            (warn ? "<font color=#cc0029>" : "") + time + text + (warn ? "</font>" : "") + "<br/>");
            // The handler is non-null here, because setLogTextView is the only way to set a view
            // and it also creates the handler.
            sLogTextViewHandler.sendMessage(message);
        }

    }
    
    /**
     * This touches the view directly, so call it on the view's UI thread.
     */
    public static void clearLog() {
        TextView tv = sLogTextViewRef.get();
        if (tv != null) {
            tv.setText("");
        }
    }

    /**
     * The handler is created once, on the calling thread's Looper, so the first call should come
     * from the UI thread. Later calls only swap the target view.
     */
    public static void setLogTextView(TextView view) {
        sLogTextViewRef = new WeakReference<TextView>(view);
        if (sLogTextViewHandler == null) {
            sLogTextViewHandler = new MyHandler();
        }
    }
    
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The reference is read again at delivery time, so queued lines go to the current
            // view, or are dropped if none remains.
            TextView tv = sLogTextViewRef.get();
            if (tv != null) {
                tv.append((CharSequence) msg.obj);
            }
        }
    }

}
