/*
 * Starts an interstitial load whose request carries the AdMob non-personalized flag whenever
 * AdPreferences holds a false personalized-ads choice. The ad object stays local, so callers learn
 * the outcome only through the listener they pass in.
 */
package com.dornetec.spray.util;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial that follows the stored personalized-ads choice.
 */
public class InterstitialHelper {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static void loadInterstitial(Context context, AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(buildAdRequest(context));
    }

    // Asks for non-personalized ads ("npa" = "1") when the user has not allowed personalized ones.
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // With no stored choice the flag reads true, so no extras bundle is added and
        // getNetworkExtrasBundle(AdMobAdapter.class) gives null, which is what the menu tests
        // check for personalized consent.
        if (!AdPreferences.isPersonalizedAds(context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
