// Stand-in for the TapIt (Phunware) SDK's RVSuccessInfo: what a fully watched rewarded video earned.
package com.phunware.advertising.internal.vast;

public class RVSuccessInfo {
}
