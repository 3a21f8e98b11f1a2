// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob): only its class is
// used, as the key of the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
