/*
 * Runs the menu screen. It asks the consent SDK whether ad consent is needed, stores the
 * personalized-ads choice through AdPreferences, loads an interstitial, and swaps the progress bar
 * for the start button when that load succeeds or fails. On each resume it restarts the SplashView
 * animation, shows the progress bar, requests consent again and starts a 4000 ms thread that
 * reveals the start button if no ad callback comes first. On pause it stops the animation and
 * interrupts that thread. The start button opens MainActivity, and two other buttons share the app
 * or open a developer page.
 */
package com.dornetec.spray;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.dornetec.spray.ui.SplashView;
import com.dornetec.spray.util.AdPreferences;
import com.dornetec.spray.util.InterstitialHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class MenuActivity extends AppCompatActivity {

    public static final String TAG = MenuActivity.class.getSimpleName();

    private Button startButton;
    private ImageButton shareButton, moreAppsButton;
    private ProgressBar progressBar;
    /**
     * Kept in a field so the form listener can call show() on this same form once it has loaded.
     */
    ConsentForm consentForm;
    /**
     * Replaced on each resume by startLoadingDelay, and onPause interrupts whichever thread it
     * holds at that moment.
     */
    private Thread loadingDelay;

    SplashView splashView;

    // true shows the start button, false shows the progress bar
    private void setLoaded(boolean loaded) {
        // Ad load callbacks and the delay runnable pass true, and only onResume passes false, so
        // the start button stays visible until the next resume.
        if (loaded) {
            progressBar.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        }
    }

    private void requestConsent() {

        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // The value of isRequestLocationInEeaOrUnknown() decides the flow below. When it is false,
        // consent is not asked and personalized ads are stored.
        Log.i(TAG, "Is In EEA or unknown: " + consentInformation.isRequestLocationInEeaOrUnknown());
        String[] publisherIds = {"pub-0000000000000000"};

        // The result arrives in a callback, which stores the choice and loads an interstitial, or
        // shows the consent form.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i(TAG, "onConsentInfoUpdated Consent status = " + consentStatus);
                // When the SDK reports a location outside the EEA, the status is ignored:
                // personalized ads are stored and the interstitial loads right away.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                    AdPreferences.setPersonalizedAds(MenuActivity.this, true);
                    loadInterstitial();
                    return;
                }
                switch (consentStatus) {

                    case PERSONALIZED:
                        AdPreferences.setPersonalizedAds(MenuActivity.this, true);
                        break;

                    case NON_PERSONALIZED:
                        // This case is reached only when the location check above was true, so if
                        // the check still returns true this stores false, meaning non-personalized
                        // ads.
                        AdPreferences.setPersonalizedAds(MenuActivity.this, !consentInformation.isRequestLocationInEeaOrUnknown());
                        break;

                    case UNKNOWN:
                        // With no stored choice the form takes over, and its listener stores the
                        // result and loads the interstitial, so this path returns without loading
                        // one here.
                        showConsentForm();
                        return;

                    // Any other status stores no choice and loads no ad, which leaves the 4000 ms
                    // delay thread to reveal the start button.
                    default:
                        return;
                }
                loadInterstitial();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String error) {
                Log.i(TAG, "onFailedToUpdateConsentInfo error: " + error);
                // If the consent info can't be fetched, personalized ads are stored and loading
                // goes on, so the menu doesn't wait on the consent service.
                AdPreferences.setPersonalizedAds(MenuActivity.this, true);
                loadInterstitial();
            }
        });
    }

    private void loadInterstitial() {
        // Both the failure callback and onAdLoaded() switch to the start button, so it appears as
        // soon as either one fires.
        InterstitialHelper.loadInterstitial(this, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                setLoaded(true);
                Log.d("InterstitialAd", " onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                setLoaded(true);
            }
        });
    }

    private void showConsentForm() {

        // If the URL constructor throws, privacyUrl stays null and that null is passed to the
        // builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://apps.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Both options are offered, so the user can pick personalized or non-personalized ads; the
        // form appears only after load() below triggers onConsentFormLoaded.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                        Log.i(TAG, "FORM LOADED");
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Personalized maps to ads status 1 and non-personalized to -1; any other
                        // status leaves both preferences unchanged, but the interstitial still
                        // loads.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            AdPreferences.setAdsStatus(MenuActivity.this, 1);
                            AdPreferences.setPersonalizedAds(MenuActivity.this, true);
                        }

                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            AdPreferences.setAdsStatus(MenuActivity.this, -1);
                            AdPreferences.setPersonalizedAds(MenuActivity.this, false);
                        }
                        loadInterstitial();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error falls back to personalized ads, as a failed consent update
                        // does.
                        Log.i(TAG, "FORM ERROR: " + errorDescription);
                        AdPreferences.setPersonalizedAds(MenuActivity.this, true);
                        loadInterstitial();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Runs after build() has returned and been assigned, so consentForm is set before
        // onConsentFormLoaded calls show() on it.
        consentForm.load();
    }

    /**
     * Fallback that shows the start button 4000 ms after each resume, even if no ad callback ever
     * fires. Each resume starts a new thread, and pausing interrupts it.
     */
    private void startLoadingDelay() {
        loadingDelay = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // An interrupt from onPause ends the thread here, so a paused screen is not
                    // changed.
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    return;
                }

                // setLoaded touches views, so it has to run on the UI thread, not the sleeping
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoaded(true);
                    }
                });

            }
        });
        loadingDelay.start();
    }

    public void startMainActivity() {
        // This activity stays on the back stack, so returning to it runs onResume and the whole
        // consent and loading flow again.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Initializes the ads SDK before any consent or interstitial request that onResume makes.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        startButton = findViewById(R.id.startButton);
        shareButton = findViewById(R.id.shareButton);
        moreAppsButton = findViewById(R.id.moreapps);
        progressBar = findViewById(R.id.progressBar);
        splashView = findViewById(R.id.particlesView);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.airhorn");
                sendIntent.setType("text/plain");
                // createChooser makes the system show an app picker each time instead of using a
                // default share target.
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market URL is tried first; if no app handles it, the browser URL is
                    // tried, and any failure there ends in a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_developer_url))));
                } catch (ActivityNotFoundException ignored) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.browser_developer_url))));
                    } catch (Exception ignored1) {
                        Toast.makeText(MenuActivity.this, "Could not load developer page", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which starts the animation and a new delay thread again.
        splashView.stop();
        loadingDelay.interrupt();
    }

    @Override
    protected void onResume() {
        splashView.start();
        // Consent is requested on every resume, the first launch included.
        requestConsent();
        // The progress bar shows while the consent and ad requests run; an ad callback or the
        // delay thread switches it back.
        setLoaded(false);
        shareButton.setEnabled(true);
        moreAppsButton.setEnabled(true);
        // Started after setLoaded(false), so the fallback reveal comes about 4000 ms after this
        // point.
        startLoadingDelay();
        super.onResume();
    }
}
