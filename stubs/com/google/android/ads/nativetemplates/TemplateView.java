// Stand-in for Google's native-ad template view (not served): shows the headline of the native ad
// it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        addView(headline);
    }
}
