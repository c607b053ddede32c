package com.renmetro.callrecorder.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that records calls while the user has it enabled (needed from
 * Android 10 on).
 */
public class RecorderServiceQ extends AccessibilityService {

    public CallStateRecorder callStateRecorder;

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName service = new ComponentName(context, RecorderServiceQ.class);
        for (String name : TextUtils.split(enabled == null ? "" : enabled, ":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) return true;
        }
        return false;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        callStateRecorder = new CallStateRecorder(this);
        callStateRecorder.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (callStateRecorder != null) callStateRecorder.stop();
        callStateRecorder = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
