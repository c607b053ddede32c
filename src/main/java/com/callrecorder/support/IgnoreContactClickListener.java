package com.callrecorder.support;

import android.view.View;

import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's ignore-contacts choice. */
public class IgnoreContactClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public IgnoreContactClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleIgnoreContacts(view);
    }
}
