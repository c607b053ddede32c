package com.renmetro.callrecorder.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's FileProvider (authority "<package>.provider", paths in xml/file_paths): content URIs
 * for recordings, and sharing them.
 */
public class WtfFileProvider extends FileProvider {

    public static Uri getUri(Context context, String path) {
        return getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/mpeg")
                .putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        startChooser(context, intent);
    }

    public static void shareFiles(Context context, ArrayList<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>(paths.size());
        for (String path : paths) {
            uris.add(getUri(context, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("audio/mpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startChooser(context, intent);
    }

    public static void startChooser(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
