package com.callrecorder.support;

import android.widget.CompoundButton;

import com.app.common.CallFilterPrefs;
import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's outgoing-calls switch: whether PhoneStateReceiver records outgoing calls. */
public class OutgoingCallsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public OutgoingCallsCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        CallFilterPrefs.setOutgoingEnabled(activity, checked);
    }
}
