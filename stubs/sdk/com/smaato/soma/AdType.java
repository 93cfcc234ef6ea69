// Stand-in for the Smaato SDK's AdType: the ad type this project asks for.
package com.smaato.soma;

public enum AdType {
	VIDEO
}
