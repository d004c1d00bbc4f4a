// Stand-in for the Google Mobile Ads SDK, which no registry we reach serves. It serves no ad: a load
// answers on the main thread after LOAD_MILLIS, as a network answer would, with onAdLoaded() when it has an ad
// unit id and the device has an active network, else onAdFailedToLoad(1) (no ad unit id) or (2) (no
// network).
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public static final long LOAD_MILLIS = 1000;

    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and no ad is fetched: a delay later, the listener hears onAdLoaded
     * whenever a unit id and a network exist, unlike the SDK, which can also report no fill.
     */
    public void loadAd(AdRequest adRequest) {
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null) {
                    listener.onAdFailedToLoad(1);
                } else if (!isConnected()) {
                    listener.onAdFailedToLoad(2);
                } else {
                    listener.onAdLoaded();
                }
            }
        }, LOAD_MILLIS);
    }

    private boolean isConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
