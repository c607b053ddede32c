package app.ads2;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AppConfigUtils;

import com.google.android.gms.ads.LoadAdError;

/**
 * Loads an interstitial when ads are allowed, and shows it at most once per interstitial
 * frequency. The listener given to show always hears back: at once when nothing is shown, or when
 * the ad closes.
 */
public class InterstitialManager {

    public interface AdResultListener {
        void onAdResult(boolean shown);
    }

    /**
     * When the last interstitial closed; kept for the process so the interval spans activities.
     */
    public static long lastShownAt;

    public final Activity activity;
    public InterstitialAd interstitialAd;
    public boolean loading;
    public boolean paused;

    public InterstitialManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    public void loadIfEligible() {
        if (loading || interstitialAd != null ||
                AppConfigUtils.isProVersionPurchased(activity) ||
                !AppConfigUtils.isNetworkConnected(activity) ||
                !AppConfigUtils.getAdsConfig(activity).isInterstitialEnabled()) {
            return;
        }
        loading = true;
        InterstitialAd.load(activity, "YOUR_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
            }
        });
    }

    public void show(AdResultListener listener) {
        // Nothing is shown over a paused activity or before the interval since the last one.
        if (interstitialAd == null || paused ||
                System.currentTimeMillis() - lastShownAt < AppConfigUtils.getInterstitialFrequency(activity)) {
            onAdClosed(listener, false);
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                lastShownAt = System.currentTimeMillis();
                onAdClosed(listener, true);
                loadIfEligible();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdClosed(listener, false);
                loadIfEligible();
            }
        });
        ad.show(activity);
    }

    private void onAdClosed(AdResultListener listener, boolean shown) {
        if (listener != null) {
            listener.onAdResult(shown);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
