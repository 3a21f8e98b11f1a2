// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request. The
// stand-in AdView sends it nowhere, so the network extras (e.g. AdMob's "npa") are taken and
// not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
