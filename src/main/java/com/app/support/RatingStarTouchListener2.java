package com.app.support;

import android.widget.ImageView;

import com.renmetro.callrecorder.activity.RateUs;

public class RatingStarTouchListener2 extends RatingStarTouchListener {

    public RatingStarTouchListener2(RateUs activity, ImageView st5, ImageView st4, ImageView st3, ImageView st2, ImageView st1) {
        super(2, st5, st4, st3, st2, st1);
    }
}
