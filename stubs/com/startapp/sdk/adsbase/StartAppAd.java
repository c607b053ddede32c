// Stand-in for the StartApp SDK's StartAppAd (not served): it shows no splash or automatic
// interstitial, so disabling them has nothing to stop.
package com.startapp.sdk.adsbase;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
