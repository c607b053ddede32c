// Stand-in for the PIN keypad library's IndicatorDots (not served): one filled dot per digit entered.
// Type 0 also shows the empty places up to the PIN length as rings; other types show only the filled dots.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private int count;
    private int length = 4;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(3);
    }

    public void setIndicatorType(int type) {
        this.type = type;
        invalidate();
    }

    void update(int count, int length) {
        this.count = count;
        this.length = length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = type == 0 ? length : count;
        float step = getWidth() / (float) Math.max(length, 1);
        float radius = Math.min(step, getHeight()) / 4f;
        float start = (getWidth() - step * shown) / 2f + step / 2f;
        for (int i = 0; i < shown; i++) {
            paint.setStyle(i < count ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
