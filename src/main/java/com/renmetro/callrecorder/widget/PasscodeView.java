package com.renmetro.callrecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renmetro.callrecorder.R;

/**
 * Four dots for a 4-digit PIN: as many are filled as digits are entered, the rest are rings.
 */
public class PasscodeView extends View {

    public int selectedCount;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float dot = getResources().getDisplayMetrics().density * 16;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStrokeWidth(dot / 8);
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dot * 8), widthMeasureSpec), resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dot / 2 - paint.getStrokeWidth();
        float left = (getWidth() - dot * 7) / 2 + dot / 2;
        for (int i = 0; i < 4; i++) {
            paint.setStyle(i < selectedCount ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * dot * 2, getHeight() / 2f, radius, paint);
        }
    }
}
