package com.app.support;

import android.view.View;

/** RateUs' close button: hides the rating card. */
public class RatingCloseClickListener implements View.OnClickListener {
    public final View card;

    public RatingCloseClickListener(View card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        card.setVisibility(View.GONE);
    }
}
