// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization): what
// MobileAds.initialize reports; the stand-in has no mediation adapters, so the map is empty.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
