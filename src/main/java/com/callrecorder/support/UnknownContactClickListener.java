package com.callrecorder.support;

import android.view.View;

import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's unknown-numbers choice. */
public class UnknownContactClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public UnknownContactClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleUnknownContacts(view);
    }
}
