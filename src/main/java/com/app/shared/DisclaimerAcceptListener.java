package com.app.shared;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** The disclaimer's accept button: asks for the permissions, then the call screening role or overlay. */
public class DisclaimerAcceptListener implements View.OnClickListener {
    public final DrawerActivity activity;
    public final AlertDialog dialog;

    public DisclaimerAcceptListener(DrawerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.getSharedPreferences("settings_pref", Context.MODE_PRIVATE).edit().putBoolean("disclaimer", true).apply();
        if (activity.requestAllPermissions()) {
            activity.requestOverlayPermission();
        }
    }
}
