/*
 * Wraps android.util.Log with helpers that prefix each message, log it at one level and return the
 * prefixed text. The prefix is the time (only when SHOW_TIME is set), then a space and a tab. All
 * helpers share getCurrentTime, which formats the current moment as HH:mm:ss.
 */
package com.xi.ad.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Util class for additional Logs. Allows to switch off time logging
 *
 */
public class AdLog {

	/**
	 * Controls time format in log messages
	 */
	private static final boolean SHOW_TIME = false;
	
	/**
	 * Method for getting current time in format "HH:mm:ss"
	 * @return current time in format "HH:mm:ss"
	 */
	public static String getCurrentTime() {	  
		// A new formatter is created on each call. It uses the default locale and time zone, so
		// the result is local wall-clock time, such as 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String formattedDateString = sdf.format(new Date());
	  
		return formattedDateString;		  
	}
	/**
	 * 
	 * @param tag
	 * @param msg
	 * @return msg with time prefix
	 */
	public static String v(String tag, String msg) {
		// With SHOW_TIME false the time part is empty, so v("T", "hi") logs and returns a space, a
		// tab and hi; with it true, the text would start with the time, such as 14:05:09.
		String currentTime = (SHOW_TIME)? getCurrentTime(): "";
		msg = currentTime + " \t" + msg;
		Log.v(tag, msg);
		return msg;
	}
	
	/**
	 * 
	 * @param tag
	 * @param msg
	 * @return msg with time prefix
	 */
	public static String w(String tag, String msg) {
		String currentTime = (SHOW_TIME)? getCurrentTime(): "";
		msg = currentTime + " \t" + msg;
		Log.w(tag, msg);
		return msg;
	}
	
	/**
	 * 
	 * @param tag
	 * @param msg
	 * @return msg with time prefix
	 */
	public static String d(String tag, String msg) {
		String currentTime = (SHOW_TIME)? getCurrentTime(): "";
		msg = currentTime + " \t" + msg;
		Log.d(tag, msg);
		return msg;
	}
	
	/**
	 * 
	 * @param tag
	 * @param msg
	 * @return msg with time prefix
	 */
	public static String e(String tag, String msg) {
		String currentTime = (SHOW_TIME)? getCurrentTime(): "";
		msg = currentTime + " \t" + msg;
		Log.e(tag, msg);
		return msg;
	}
	
	/**
	 * 
	 * @param tag
	 * @param msg
	 * @return msg with time prefix
	 */
	public static String e(String tag, String msg, Throwable throwable) {
		// Same prefixing as the two-argument e; the throwable is passed on so its stack trace is
		// logged with the message.
		String currentTime = (SHOW_TIME)? getCurrentTime(): "";
		msg = currentTime + " \t" + msg;
		Log.e(tag, msg, throwable);
		return msg;
	}
}
