// Stand-in for the AdMob SDK's AdView (not served): a banner slot that never gets an ad. Each load
// tells its listener, on the main thread, that there was no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdListener adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    // no ad is running
    public void pause() {
    }

    // no ad is running
    public void resume() {
    }
}
