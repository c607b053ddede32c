// Stand-in for the AdMob SDK's load error (not served), under the name its callers use.
package v0;

import com.google.android.gms.ads.AdError;

public class j_2 extends AdError {

    public static final int NO_FILL = 3;

    public j_2(int code, String message) {
        super(code, message);
    }
}
