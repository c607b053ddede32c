// Stand-in for the StartApp SDK's Ad (not served): the base of its ad kinds.
package com.startapp.sdk.adsbase;

import android.content.Context;

public abstract class Ad {

    public final Context context;

    public Ad(Context context) {
        this.context = context;
    }
}
