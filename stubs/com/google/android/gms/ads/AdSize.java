// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner size.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width of the screen, height chosen by the screen's size. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
