// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad events an AdView
// reports. The stand-in AdView only ever reports onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
