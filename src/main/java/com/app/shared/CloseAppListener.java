package com.app.shared;

import android.view.View;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** The rejected-permissions dialog's close button: ends the app. */
public class CloseAppListener implements View.OnClickListener {
    public final DrawerActivity activity;

    public CloseAppListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
    }
}
