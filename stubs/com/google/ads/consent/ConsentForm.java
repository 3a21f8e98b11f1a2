// Stand-in for the Google consent library (com.google.ads.consent): instead of Google's web
// form, show() opens a plain local dialog listing the options the builder enabled
// (personalised ads, non-personalised ads, ad-free). The choice is stored in ConsentInformation
// and reported through onConsentFormClosed (ad-free: status UNKNOWN, userPrefersAdFree true).
// Nothing is sent anywhere.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final List<Choice> choices = new ArrayList<>();
    private boolean loaded;

    private static final class Choice {
        final String label;
        final ConsentStatus status;
        final boolean adFree;

        Choice(String label, ConsentStatus status, boolean adFree) {
            this.label = label;
            this.status = status;
            this.adFree = adFree;
        }
    }

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() {};
        if (builder.personalized) choices.add(new Choice("Personalised ads", ConsentStatus.PERSONALIZED, false));
        if (builder.nonPersonalized) choices.add(new Choice("Non-personalised ads", ConsentStatus.NON_PERSONALIZED, false));
        if (builder.adFree) choices.add(new Choice("Ad-free version", ConsentStatus.UNKNOWN, true));
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The privacy URL is only checked for null and is never shown, while Google's form
                // links to the policy.
                if (privacyUrl == null) {
                    listener.onConsentFormError("No privacy policy URL.");
                } else if (choices.isEmpty()) {
                    listener.onConsentFormError("The consent form has no option.");
                } else {
                    loaded = true;
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = choices.get(i).label;
        new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Choice choice = choices.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(choice.status);
                        d.dismiss();
                        listener.onConsentFormClosed(choice.status, choice.adFree);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
