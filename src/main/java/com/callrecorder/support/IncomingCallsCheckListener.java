package com.callrecorder.support;

import android.widget.CompoundButton;

import com.app.common.CallFilterPrefs;
import com.renmetro.callrecorder.activity.SettingActivity;

/** SettingActivity's incoming-calls switch: whether PhoneStateReceiver records incoming calls. */
public class IncomingCallsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public IncomingCallsCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        CallFilterPrefs.setIncomingEnabled(activity, checked);
    }
}
