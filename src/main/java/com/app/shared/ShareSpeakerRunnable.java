package com.app.shared;

import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** Back from the speaker setting: says so when the app still may not change settings. */
public class ShareSpeakerRunnable implements Runnable {
    public final DrawerActivity activity;

    public ShareSpeakerRunnable(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Toast.makeText(activity, "The speaker cannot be turned on without this permission", Toast.LENGTH_SHORT).show();
        }
    }
}
