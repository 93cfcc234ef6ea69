// Stand-in for the Smaato SDK's ClosingLandingPageFailed: the checked error of onWillCloseLandingPage.
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {
}
