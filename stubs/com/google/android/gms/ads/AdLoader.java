// Stand-in for the AdMob SDK's AdLoader (not served): native ad requests get no fill, so the
// loaded-ad listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    public void loadAd(AdRequest request) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
