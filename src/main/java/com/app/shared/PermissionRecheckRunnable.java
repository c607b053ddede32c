package com.app.shared;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** After the permission answers: when recording is allowed, goes on to the role or overlay request. */
public class PermissionRecheckRunnable implements Runnable {
    public final DrawerActivity activity;

    public PermissionRecheckRunnable(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            activity.requestOverlayPermission();
        }
    }
}
