// Stand-in for the MoPub SDK's MoPubErrorCode (the ad service is not rebuilt).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
