// Stand-in for the AdMob SDK's AdError (not served): the reason an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
