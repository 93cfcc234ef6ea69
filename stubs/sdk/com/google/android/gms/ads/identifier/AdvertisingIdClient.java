// Stand-in for Google Play services' AdvertisingIdClient: an advertising id made once per process
// (a random UUID).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final Info sInfo = new Info(UUID.randomUUID().toString());

	public static final class Info {
		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	/**
	 * Returns the same id at once on any thread in this stub; the real call blocks, may throw, and
	 * must not run on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return sInfo;
	}
}
