// Stand-in for the Google consent library (com.google.ads.consent): the events of a ConsentForm.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {}

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {}

    public void onConsentFormError(String reason) {}
}
