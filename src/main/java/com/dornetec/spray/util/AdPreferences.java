/*
 * Stores the user's ad choices in one private SharedPreferences file: a personalized-ads flag that
 * the interstitial request reads, and a status code from the consent form. Writes use apply(),
 * which updates the in-memory values at once and writes the file in the background.
 */
package com.dornetec.spray.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad choices, kept in SharedPreferences.
 */
public class AdPreferences {

    private static final String PREFERENCES = "ad_preferences";
    private static final String PERSONALIZED_ADS = "personalized_ads";
    private static final String ADS_STATUS = "ads_status";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setPersonalizedAds(Context context, boolean personalized) {
        preferences(context).edit().putBoolean(PERSONALIZED_ADS, personalized).apply();
    }

    public static boolean isPersonalizedAds(Context context) {
        // The default is true, so until a choice is stored, requests ask for personalized ads.
        return preferences(context).getBoolean(PERSONALIZED_ADS, true);
    }

    // 1 for a personalized choice made in the consent form, -1 for a non-personalized one.
    public static void setAdsStatus(Context context, int status) {
        preferences(context).edit().putInt(ADS_STATUS, status).apply();
    }
}
