// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.initialization): what
// MobileAds.initialize reports; the app reads nothing of it.
package com.google.android.gms.ads.initialization;

/**
 * Unlike the SDK's interface, this one declares no getAdapterStatusMap.
 */
public interface InitializationStatus {
}
