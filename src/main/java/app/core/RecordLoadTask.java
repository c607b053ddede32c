package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the recordings "<number>_<type>_<timestamp>.mp3" of getExternalFilesDir("recordings"),
 * newest first, after deleting those older than the "auto_delete" days (when above 0).
 */
@SuppressLint("StaticFieldLeak")
public class RecordLoadTask extends AsyncTask<Void, Void, ArrayList<Record>> {

    public final Context context;
    public final RecordsCallback<ArrayList<Record>> callback;

    public RecordLoadTask(Context context, RecordsCallback<ArrayList<Record>> callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public ArrayList<Record> doInBackground(Void... voids) {
        ArrayList<Record> records = new ArrayList<>();
        File[] files = context.getExternalFilesDir("recordings").listFiles();
        if (files == null) return records;

        int days = AppPreferences.getInt("auto_delete", 0);
        long oldest = System.currentTimeMillis() - days * 86400000L;
        List<Contact> contacts = NumberUtils.loadAllContacts(context, this);

        for (File file : files) {
            Record record = readRecord(file, contacts);
            if (record == null) continue;
            if (days > 0 && record.getTimestamp() < oldest && file.delete()) {
                FavoriteDatabase.deleteFavorite(file.getPath());
                continue;
            }
            record.setFavorite(FavoriteDatabase.isFavoritePath(file.getPath()));
            records.add(record);
        }
        Collections.sort(records, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return records;
    }

    @Override
    public void onPostExecute(ArrayList<Record> records) {
        callback.onResult(records);
    }

    /** The record of a file named "<number>_<type>_<timestamp>.mp3", or null for another name. */
    public static Record readRecord(File file, List<Contact> contacts) {
        String name = file.getName();
        int typeStart = name.indexOf('_');
        int timeStart = name.indexOf('_', typeStart + 1);
        if (typeStart < 0 || timeStart < 0 || !name.endsWith(".mp3")) return null;
        try {
            int type = Integer.parseInt(name.substring(typeStart + 1, timeStart));
            long timestamp = Long.parseLong(name.substring(timeStart + 1, name.length() - 4));
            String number = name.substring(0, typeStart);
            return new Record(file.getPath(), type, timestamp, readDuration(file), NumberUtils.findContactInList(contacts, number));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
