package com.app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat's getColor and getDrawable under the names the PIN screens call.
 */
public class ResourceHelper {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static class DrawableHelper {

        public static Drawable getDrawable(Context context, int id) {
            return ContextCompat.getDrawable(context, id);
        }
    }
}
