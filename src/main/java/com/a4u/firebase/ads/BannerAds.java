/*
 * Hosts an AdMob banner and a StartApp banner in one vertical layout and falls back between them.
 * An AdMob load failure builds a new StartApp banner, and the first StartApp failure reloads
 * AdMob. Each banner stays hidden until its own load succeeds; it then shows itself if ads are
 * allowed and hides the other banner. The showAds and destroyed flags stop new loads, and pause,
 * resume and destroy are passed on to the AdMob view.
 */
package com.a4u.firebase.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;

import app.ads.AppConfigUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * Custom {@link LinearLayout} which displays {@link AdView} from AdMob, or {@link Banner} from StartApp depend on situation.
 * It switches to the other one after one of them fails to load ads.
 */
public class BannerAds extends LinearLayout {

    public AdView adView;
    public Banner startAppBanner;
    /**
     * Set by destroy. Once true, no further loads start, and success callbacks return before
     * changing visibility.
     */
    public boolean destroyed;
    /**
     * When false, loads are skipped and success callbacks leave the newly loaded banner hidden.
     */
    public boolean showAds = true;
    /**
     * Set on the first StartApp failure and never cleared, so the fallback from StartApp back to
     * AdMob happens only once. This ends the back-and-forth between the two networks.
     */
    public boolean bannerFailed;

    public BannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Ads load at construction only for users without the pro purchase and when the ads config
        // enables banners.
        if (!AppConfigUtils.isProVersionPurchased(context) && AppConfigUtils.getAdsConfig(context).isBannerEnabled()) {
            loadAdView();
        }
    }

    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Converts the pixel width to density-independent units for the adaptive size. For
        // example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    public final void loadAdView() {
        if (showAds && !destroyed) {
            // The AdView is created, sized and attached only once. Later calls reuse it and just
            // request a new ad.
            if (adView == null) {
                adView = new AdView(getContext());
                adView.setAdUnitId("YOUR_AD_UNIT_ID");
                adView.setAdSize(getAdSize());
                addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // When the ad closes, a fresh ad is requested through the same path.
                        loadAdView();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        loadStartAppBanner();
                    }

                    @Override
                    public void onAdLoaded() {
                        if (destroyed)
                            return;
                        if (showAds)
                            adView.setVisibility(View.VISIBLE);
                        if (startAppBanner != null)
                            startAppBanner.setVisibility(View.GONE);
                    }
                });
            }
            // The AdView stays hidden until onAdLoaded shows it, so a failed load never leaves an
            // empty slot visible.
            adView.setVisibility(View.GONE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public final void loadStartAppBanner() {
        if (showAds && !destroyed) {
            // The previous StartApp banner is removed before its replacement is added, so repeated
            // fallbacks do not stack views.
            if (startAppBanner != null)
                removeView(startAppBanner);

            startAppBanner = new Banner(getContext(), new BannerListener() {

                @Override
                public void onReceiveAd(View view) {
                    if (destroyed)
                        return;
                    if (showAds) {
                        startAppBanner.setVisibility(View.VISIBLE);
                    }
                    if (adView != null)
                        adView.setVisibility(View.GONE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    if (!bannerFailed) {
                        bannerFailed = true;
                        loadAdView();
                    }
                }

                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                }
            });
            startAppBanner.setVisibility(View.GONE);
            addView(startAppBanner);
        }
    }

    /**
     * Releases only the AdMob view. Setting destroyed stops later loads and callbacks from showing
     * either banner.
     */
    public void destroy() {
        destroyed = true;
        if (adView != null)
            adView.destroy();
    }

    public void pause() {
        if (adView != null)
            adView.pause();
    }

    public void resume() {
        if (adView != null)
            adView.resume();
    }

    /**
     * Applies the new flag to both existing banners at once. For eligible users it then requests a
     * new AdMob ad, which loadAdView skips when the flag is false.
     */
    public void setShowAds(boolean flag) {
        showAds = flag;
        if (adView != null)
            adView.setVisibility(showAds ? View.VISIBLE : View.GONE);
        if (startAppBanner != null)
            startAppBanner.setVisibility(showAds ? View.VISIBLE : View.GONE);
        if (!AppConfigUtils.isProVersionPurchased(getContext()) && AppConfigUtils.getAdsConfig(getContext()).isBannerEnabled()) {
            loadAdView();
        }
    }
}
