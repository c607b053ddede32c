// Stand-in for the AdMob SDK's AdView (not served): a banner slot that never gets an ad. Each load
// tells its listener, on the main thread, that there was no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import v0.b_2;
import v0.f_2;
import v0.j_2;

public class AdView extends FrameLayout {

    public b_2 adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f_2 adSize) {
    }

    public void setAdListener(b_2 adListener) {
        this.adListener = adListener;
    }

    // load
    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.i(new j_2(j_2.NO_FILL, "No fill"));
            }
        });
    }

    // destroy
    public void a() {
        destroyed = true;
    }

    // pause: no ad is running
    public void c() {
    }

    // resume: no ad is running
    public void d() {
    }
}
