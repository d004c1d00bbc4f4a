// Stand-in for the Google consent SDK, which no registry we reach serves. It knows no location, so
// the user counts as in the EEA or unknown until setOutsideEea(true); the consent status is kept in
// SharedPreferences, and an update answers it on the main thread when the device has a network.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFERENCES = "consent_information";
    private static final String CONSENT_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final Context context;
    private boolean outsideEea;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    // One per application.
    public static synchronized ConsentInformation getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConsentInformation(application);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(CONSENT_STATUS, consentStatus.name()).apply();
    }

    public void setOutsideEea(boolean outsideEea) {
        this.outsideEea = outsideEea;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !outsideEea;
    }

    /**
     * Ignores the publisher ids and asks no server: it reports the stored status on the main
     * looper whenever a network is up, while the SDK fetches the status and location online.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    listener.onConsentInfoUpdated(getConsentStatus());
                } else {
                    listener.onFailedToUpdateConsentInfo("No active network");
                }
            }
        });
    }

    private boolean isConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
