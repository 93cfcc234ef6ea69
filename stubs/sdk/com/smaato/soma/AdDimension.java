// Stand-in for the Smaato SDK's AdDimension: the banner sizes this project asks for.
package com.smaato.soma;

public enum AdDimension {
	DEFAULT, LEADERBOARD
}
