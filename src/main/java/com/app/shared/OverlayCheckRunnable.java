package com.app.shared;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** After the role and overlay requests: once drawing over apps is allowed, offers the speaker dialog (once). */
public class OverlayCheckRunnable implements Runnable {
    public final DrawerActivity activity;

    public OverlayCheckRunnable(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
        if (overlay && !activity.getSharedPreferences("settings_pref", Context.MODE_PRIVATE).getBoolean("shareSpeakerState", false)) {
            activity.showSpeakerDialog();
        }
    }
}
