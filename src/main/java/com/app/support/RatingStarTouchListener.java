package com.app.support;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** A star of RateUs: touching it lights that many stars from the first, the others go dark. */
public class RatingStarTouchListener implements View.OnTouchListener {
    public final int count;
    public final ImageView[] stars;

    public RatingStarTouchListener(int count, ImageView st5, ImageView st4, ImageView st3, ImageView st2, ImageView st1) {
        this.count = count;
        this.stars = new ImageView[]{st1, st2, st3, st4, st5};
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < stars.length; i++) {
                stars[i].setSelected(i < count);
            }
        }
        return true;
    }
}
