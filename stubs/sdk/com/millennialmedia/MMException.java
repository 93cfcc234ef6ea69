// Stand-in for the Millennial Media SDK's MMException: the checked error its calls declare.
package com.millennialmedia;

public class MMException extends Exception {
}
