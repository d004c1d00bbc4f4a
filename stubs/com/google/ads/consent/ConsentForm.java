// Stand-in for the Google consent SDK, which no registry we reach serves. The form is a plain dialog
// naming the privacy policy, with a button for each option added to the builder; a choice is stored
// through ConsentInformation.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption, nonPersonalizedOption;
    private boolean loaded;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /**
     * Fetches nothing: the form counts as loaded on the next main-loop turn whenever a privacy URL
     * was given, while the SDK downloads its form page and can fail over the network.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = privacyUrl != null;
                if (loaded) {
                    listener.onConsentFormLoaded();
                } else {
                    listener.onConsentFormError("No privacy policy URL");
                }
            }
        });
    }

    public void show() {
        final boolean shown = loaded;
        if (shown) {
            if (dialog == null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle("Ads consent")
                        .setMessage("Privacy policy: " + privacyUrl)
                        .setCancelable(false);
                if (personalizedOption) {
                    dialogBuilder.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED));
                }
                if (nonPersonalizedOption) {
                    dialogBuilder.setNegativeButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED));
                }
                dialog = dialogBuilder.create();
            }
            dialog.show();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    listener.onConsentFormOpened();
                } else {
                    listener.onConsentFormError("Consent form is not loaded");
                }
            }
        });
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus consentStatus) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // userPrefersAdFree is always false, because this builder has no ad-free option,
                // unlike the SDK's withAdFreeOption.
                listener.onConsentFormClosed(consentStatus, false);
            }
        };
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener();
        private boolean personalizedOption, nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
