// Stand-in for the pattern lock library's PatternLockView (not served): a 3x3 grid of dots. A touch
// that goes down, crosses dots and lifts makes the pattern; the listeners added by addPatternLockListener hear it start, each
// dot added (progress), the completed pattern and the clearing of the last one when a new one starts.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.common.PatternLockListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public final int dotCount = 3;
    private final List<PatternLockListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void addPatternLockListener(PatternLockListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    pattern.clear();
                    for (PatternLockListener listener : listeners) {
                        listener.onPatternCleared();
                    }
                }
                for (PatternLockListener listener : listeners) {
                    listener.onPatternStarted();
                }
                cross(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    cross(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                cross(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternLockListener listener : listeners) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    // Adds the dot under (x, y) when the point lies near its centre and the dot is not in yet.
    private void cross(float x, float y) {
        float cellWidth = getWidth() / (float) dotCount;
        float cellHeight = getHeight() / (float) dotCount;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || column < 0 || row >= dotCount || column >= dotCount
                || Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight)
                > Math.min(cellWidth, cellHeight) * 0.4f) {
            return;
        }
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return;
            }
        }
        pattern.add(new Dot(row, column));
        invalidate();
        for (PatternLockListener listener : listeners) {
            listener.onPatternProgress();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) dotCount;
        float cellHeight = getHeight() / (float) dotCount;
        paint.setColor(Color.rgb(33, 150, 243));
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        float radius = Math.min(cellWidth, cellHeight) / 8f;
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean crossed = false;
                for (Dot dot : pattern) {
                    crossed |= dot.row == row && dot.column == column;
                }
                paint.setColor(crossed ? Color.rgb(33, 150, 243) : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }
}
