// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization): the
// callback of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
