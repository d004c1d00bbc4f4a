// Stand-in for the Google Mobile Ads SDK, which no registry we reach serves: the ad callbacks.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
