// Stand-in for the AdMob SDK's banner size (not served), under the name its callers use.
package v0;

import android.content.Context;

public class f_2 {

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // anchored adaptive banner for a width in dp: an eighth of the width, from 50 to 90 dp high
    public static f_2 a(Context context, int width) {
        return new f_2(width, Math.max(50, Math.min(90, width / 8)));
    }
}
