package com.callrecorder.support;

import android.view.View;

import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's all-calls choice. */
public class AllCallsClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public AllCallsClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleAllCalls(view);
    }
}
