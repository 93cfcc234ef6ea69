// Stand-in for the TapIt (Phunware) SDK's TVASTRewardedVideoInfo: the video a rewarded-video callback is about.
package com.phunware.advertising.internal.vast;

public class TVASTRewardedVideoInfo {
}
