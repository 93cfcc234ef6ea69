/*
 * Two blocking HTTP helpers built on HttpURLConnection: fetchHttpUrl sends a GET whose body may be
 * read or skipped, and downloadBitmap fetches and decodes an image. Both disconnect in finally
 * blocks, and on Android both must run off the main thread.
 */
package com.xi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers of the own banner SDK and the cross-reference.
 */
public class XIAdUtils {
	private static final String TAG = XIAdUtils.class.getSimpleName();

	/**
	 * Does a HTTP GET. Returns the response text when readResponse is set, null otherwise. An error
	 * status throws IOException.
	 */
	public static String fetchHttpUrl(String urlStr, String userAgent, boolean readResponse) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			// Only the read timeout is set; the connection itself uses the default connect
			// timeout.
			conn.setReadTimeout(10000);
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (!readResponse) {
				// Reading the status code sends the request and waits for the response headers;
				// the body is left unread.
				conn.getResponseCode();
				return null;
			}
			StringBuilder sb = new StringBuilder();
			// getInputStream throws IOException for an error status, which is how that case
			// reaches the caller; the body is decoded as UTF-8 whatever charset the server
			// declares.
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			try {
				char[] buf = new char[4096];
				// Reads in chunks of 4096 chars until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) != -1; ) {
					sb.append(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return sb.toString();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Returns null when the download or decoding fails.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// decodeStream returns null for data it cannot decode, and the catch below turns
				// thrown errors into null as well.
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, "downloadBitmap Exception: " + e);
			return null;
		}
	}
}
