package com.shared.support;

import android.content.Context;

import java.io.File;

/** Where RecorderService puts a call's recording: one folder per direction ("incoming", "outgoing"). */
public class RecordingStorage {

    public String getDirectory(Context context, String type) {
        File dir = new File(context.getExternalFilesDir(null), type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
