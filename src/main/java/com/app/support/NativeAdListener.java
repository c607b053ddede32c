package com.app.support;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.renmetro.callrecorder.R;

/** The native ad of RateUs and SettingActivity: once loaded it replaces the shimmering "loading" text. */
public class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final Activity activity;

    public NativeAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.shimmer_view_container);
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        activity.findViewById(R.id.ads_loading_txt).setVisibility(View.GONE);
        TemplateView template = activity.findViewById(R.id.my_template);
        template.setStyles(new NativeTemplateStyle.Builder().build());
        template.setNativeAd(nativeAd);
    }
}
