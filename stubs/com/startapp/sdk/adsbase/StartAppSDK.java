// Stand-in for the StartApp SDK's set-up calls (not served): there is no ad network to set up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
