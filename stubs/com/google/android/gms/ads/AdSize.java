// Stand-in for the AdMob SDK's banner size (not served).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // anchored adaptive banner for a width in dp: an eighth of the width, from 50 to 90 dp high
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }
}
