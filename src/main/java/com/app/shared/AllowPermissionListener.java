package com.app.shared;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** The rejected-permissions dialog's allow button: asks for the permissions again. */
public class AllowPermissionListener implements View.OnClickListener {
    public final DrawerActivity activity;
    public final AlertDialog dialog;

    public AllowPermissionListener(DrawerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.requestAllPermissions();
    }
}
