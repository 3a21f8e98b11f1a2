// Stand-in for Crashlytics (com.crashlytics.android, the old Fabric SDK): reports nothing to a
// server; logException writes the throwable to the local log (android.util.Log, tag Crashlytics).
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {}

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
