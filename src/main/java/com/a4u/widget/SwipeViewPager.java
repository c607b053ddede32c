package com.a4u.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; pages can still be set in code.
 */
public class SwipeViewPager extends ViewPager {

    public boolean swipeEnable = true;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnable && super.onTouchEvent(event);
    }
}
