package com.callrecorder.support;

import android.view.View;

import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's selected-contacts choice. */
public class SelectedCallsClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SelectedCallsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSelectedCalls(view);
    }
}
