// Stand-in for the Google Mobile Ads SDK, which no registry we reach serves: keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String applicationId;

    /**
     * Only keeps the id; the SDK also starts itself here.
     */
    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
