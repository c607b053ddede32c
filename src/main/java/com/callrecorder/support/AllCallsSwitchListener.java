package com.callrecorder.support;

import android.content.Context;
import android.widget.CompoundButton;

import com.app.common.CallFilterPrefs;
import com.renmetro.callrecorder.activity.SettingActivity;

/**
 * SettingActivity's recording switch: turns PhoneStateReceiver on or off ("prefsAllCalls"); off also
 * turns off and locks the incoming and outgoing switches, as SettingActivity shows them when off.
 */
public class AllCallsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public AllCallsSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.getSharedPreferences("settings_pref", Context.MODE_PRIVATE).edit().putBoolean("prefsAllCalls", checked).apply();
        activity.incomingCallsSwitch.setClickable(checked);
        activity.outgoingCallsSwitch.setClickable(checked);
        if (!checked) {
            activity.incomingCallsSwitch.setChecked(false);
            activity.outgoingCallsSwitch.setChecked(false);
            CallFilterPrefs.setIncomingEnabled(activity, false);
            CallFilterPrefs.setOutgoingEnabled(activity, false);
        }
    }
}
