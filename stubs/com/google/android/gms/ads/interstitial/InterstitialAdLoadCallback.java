// Stand-in for the AdMob SDK's InterstitialAdLoadCallback (not served): hears how a load ended.
package com.google.android.gms.ads.interstitial;

import v0.j_2;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(j_2 loadAdError) {
    }
}
