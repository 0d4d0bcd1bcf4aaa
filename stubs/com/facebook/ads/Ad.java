// Stand-in for the Facebook audience network's Ad (the ad service is not rebuilt): any ad.
package com.facebook.ads;

public interface Ad {
}
