// Stand-in for the Google consent SDK, which no registry we reach serves.
package com.google.ads.consent;

public class ConsentFormListener {

    // The form has loaded.
    public void a() {
    }

    // The form has opened.
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
