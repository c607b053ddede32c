// Stand-in for the StartApp SDK's NativeAdDetails (not served): one loaded native ad; none exists.
package com.startapp.sdk.ads.nativead;

import android.view.View;

public interface NativeAdDetails {

    String getTitle();

    void registerViewForInteraction(View view);
}
