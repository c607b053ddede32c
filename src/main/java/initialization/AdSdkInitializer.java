package initialization;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the AdMob SDK for the process; called once from AppConfigUtils.initAds.
 */
public class AdSdkInitializer {

    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }
}
