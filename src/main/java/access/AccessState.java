package access;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Which kinds of ad are on, as read from the ads config: each field is the date (ddMMyyyy) from
 * which that kind is shown. A date that is missing or cannot be read keeps that kind off.
 */
public class AccessState {

    public String banner;
    public String interstitial;
    public String nativeAd;

    public AccessState(String banner, String interstitial, String nativeAd) {
        this.banner = banner;
        this.interstitial = interstitial;
        this.nativeAd = nativeAd;
    }

    public boolean isBannerEnabled() {
        return isOn(banner);
    }

    public boolean isInterstitialEnabled() {
        return isOn(interstitial);
    }

    public boolean isNativeEnabled() {
        return isOn(nativeAd);
    }

    private static boolean isOn(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy", Locale.US);
            format.setLenient(false);
            return !new Date().before(format.parse(date));
        } catch (Exception e) {
            return false;
        }
    }
}
