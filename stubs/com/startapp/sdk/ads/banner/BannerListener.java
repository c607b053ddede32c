// Stand-in for the StartApp SDK's BannerListener (not served): hears a banner's events.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
