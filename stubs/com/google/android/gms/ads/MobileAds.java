// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): initialising contacts no
// ad server; the listener hears, on the main thread, that initialisation is complete with no
// mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // A null listener makes this return at once, while the SDK still initialises in that case.
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }
}
