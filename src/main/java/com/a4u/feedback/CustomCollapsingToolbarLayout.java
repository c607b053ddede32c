/*
 * After the normal measure pass, measurement runs a second time if this layout fits system
 * windows, the height spec was unspecified, the top inset is positive and some child also fits
 * system windows. The second pass uses an exact height equal to the first measured height minus
 * that top inset.
 */
package com.a4u.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.reflect.Field;

/**
 * Custom {@link CollapsingToolbarLayout} implementation that takes care of the top system inset
 * when measured with an unspecified height.
 */
public class CustomCollapsingToolbarLayout
        extends CollapsingToolbarLayout {

    public CustomCollapsingToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the superclass's private lastInsets field by reflection. Any failure, including a
     * missing field or null insets, is logged and yields 0, which makes onMeasure skip the
     * adjustment.
     */
    private int getTopSystemInset() {
        int topInset = 0;
        try {
            Field lastInsets = CollapsingToolbarLayout.class.getDeclaredField("lastInsets");
            lastInsets.setAccessible(true);
            topInset = ((WindowInsetsCompat) lastInsets.get(this)).getSystemWindowInsetTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topInset;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ViewCompat.getFitsSystemWindows(this)) {
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int topSystemInset = getTopSystemInset();
            // AT_MOST and EXACTLY specs already bound the height. Example: a 300 px first pass
            // with a 60 px inset is measured again at exactly 240 px.
            if (heightMode == View.MeasureSpec.UNSPECIFIED && topSystemInset > 0) {
                boolean fitsSystemInsets = false;
                // Stops at the first child that fits system windows.
                for (int i = 0; i < getChildCount(); i++) {
                    if (ViewCompat.getFitsSystemWindows(getChildAt(i))) {
                        fitsSystemInsets = true;
                        break;
                    }
                }
                if (fitsSystemInsets) {
                    super.onMeasure(
                            widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - topSystemInset, View.MeasureSpec.EXACTLY)
                    );
                }
            }
        }
    }
}
