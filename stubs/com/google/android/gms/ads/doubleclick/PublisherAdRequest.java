// Stand-in for the Google ad SDK's PublisherAdRequest (the ad service is not rebuilt): the network
// extras of one ad request.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {

    private final Bundle extras;

    private PublisherAdRequest(Bundle extras) {
        this.extras = extras;
    }

    Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            extras.putAll(networkExtras.getExtras());
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(extras);
        }
    }
}
