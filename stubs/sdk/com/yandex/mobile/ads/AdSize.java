// Stand-in for the Yandex Mobile Ads SDK's AdSize: the two banner sizes this project picks from.
package com.yandex.mobile.ads;

public final class AdSize {
	public static final AdSize BANNER_320x50 = new AdSize();
	public static final AdSize BANNER_728x90 = new AdSize();

	private AdSize() {
	}
}
