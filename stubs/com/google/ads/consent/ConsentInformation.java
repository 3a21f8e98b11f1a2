// Stand-in for the Google consent library (com.google.ads.consent): the consent status, kept in
// the app's own SharedPreferences ("consent_standin"), and where the device is. No consent server
// is asked: an update reports the stored status (UNKNOWN until a ConsentForm choice or
// setConsentStatus stores one), and the device counts as outside the EEA unless
// setDebugGeography(DEBUG_GEOGRAPHY_EEA) says otherwise.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS = "consent_standin";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final SharedPreferences prefs;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            post(listener, null, "No publisher identifiers were given.");
            return;
        }
        post(listener, getConsentStatus(), null);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public ConsentStatus getConsentStatus() {
        try {
            return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    private static void post(final ConsentInfoUpdateListener listener, final ConsentStatus status,
                             final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailedToUpdateConsentInfo(error);
                } else {
                    listener.onConsentInfoUpdated(status);
                }
            }
        });
    }
}
