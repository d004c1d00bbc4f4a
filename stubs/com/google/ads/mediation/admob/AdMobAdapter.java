// Stand-in for the Google Mobile Ads SDK, which no registry we reach serves: the key class of the
// AdMob network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
