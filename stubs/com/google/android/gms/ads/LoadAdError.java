// Stand-in for the AdMob SDK's load error (not served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
