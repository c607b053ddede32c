package app.ads2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import app.ads.AppConfigUtils;
import app.ads.R;

/**
 * Loads one native ad for the exit dialog, from AdMob and StartApp at once when native ads are
 * allowed, and puts the one it got into a container (AdMob first).
 */
public class NativeAdLoader {

    public final Activity activity;
    public NativeAd adMobAd;
    public NativeAdDetails startAppAd;
    public boolean destroyed;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
        if (AppConfigUtils.isProVersionPurchased(activity) ||
                !AppConfigUtils.isNetworkConnected(activity) ||
                !AppConfigUtils.getAdsConfig(activity).isNativeEnabled()) {
            return;
        }
        new AdLoader.Builder(activity, "YOUR_AD_UNIT_ID")
                .forNativeAd(this::onAdMobAdLoaded)
                .build()
                .loadAd(new AdRequest.Builder().build());

        StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);
        startAppNativeAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                if (!destroyed && !startAppNativeAd.getNativeAds().isEmpty()) {
                    startAppAd = startAppNativeAd.getNativeAds().get(0);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    private void onAdMobAdLoaded(NativeAd nativeAd) {
        if (destroyed) {
            nativeAd.destroy();
        } else {
            adMobAd = nativeAd;
        }
    }

    public boolean isAdReady() {
        return adMobAd != null || startAppAd != null;
    }

    public void populateAdView(ViewGroup container, @LayoutRes int adMobLayout, @LayoutRes int startAppLayout) {
        container.removeAllViews();
        LayoutInflater inflater = activity.getLayoutInflater();
        if (adMobAd != null) {
            TemplateView templateView = (TemplateView) inflater.inflate(adMobLayout, container, false);
            templateView.setNativeAd(adMobAd);
            container.addView(templateView);
        } else if (startAppAd != null) {
            View view = inflater.inflate(startAppLayout, container, false);
            ((TextView) view.findViewById(R.id.tv_native_title)).setText(startAppAd.getTitle());
            startAppAd.registerViewForInteraction(view);
            container.addView(view);
        }
    }

    public void destroy() {
        destroyed = true;
        if (adMobAd != null) {
            adMobAd.destroy();
            adMobAd = null;
        }
        startAppAd = null;
    }
}
