// Stand-in for the Audience Network SDK's Ad interface: what its listeners are given.
package com.facebook.ads;

public interface Ad {
}
