package com.app.shared;

import android.app.Activity;
import android.view.View;

/** The back card of the selected and ignore lists: leaves the list, handing back whether it is empty. */
public class CardClickListener implements View.OnClickListener {
    public final Activity activity;

    public CardClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
