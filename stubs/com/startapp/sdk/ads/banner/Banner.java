// Stand-in for the StartApp SDK's Banner (not served): a banner slot that never gets an ad; its
// load, started when it is made, tells the listener on the main thread that it failed.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context, BannerListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }
}
