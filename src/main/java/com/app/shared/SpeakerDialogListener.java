package com.app.shared;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** The speaker dialog's button: opens the system setting that lets the app change settings (result 10). */
public class SpeakerDialogListener implements View.OnClickListener {
    public final DrawerActivity activity;
    public final AlertDialog dialog;

    public SpeakerDialogListener(DrawerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())), 10);
    }
}
