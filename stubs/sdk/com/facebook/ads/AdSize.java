// Stand-in for the Audience Network SDK's AdSize: only the size this project asks for.
package com.facebook.ads;

public enum AdSize {
	BANNER_320_50
}
