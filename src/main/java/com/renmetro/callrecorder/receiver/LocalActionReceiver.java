package com.renmetro.callrecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renmetro.callrecorder.model.Record;

import app.core.RecordIntents;

/**
 * In-app broadcasts about recordings. Subclasses override the callbacks they need and
 * register while they show recordings.
 */
public class LocalActionReceiver extends BroadcastReceiver {

    public static final String ACTION_RECORDING_FINISHED = "com.renmetro.callrecorder.RECORDING_FINISHED";
    public static final String ACTION_DELETE_RECORD = "com.renmetro.callrecorder.DELETE_RECORD";
    public static final String ACTION_ADD_TO_FAVORITES = "com.renmetro.callrecorder.ADD_TO_FAVORITES";
    public static final String ACTION_REMOVE_FROM_FAVORITES = "com.renmetro.callrecorder.REMOVE_FROM_FAVORITES";
    public static final String ACTION_SET_PHONE_NUMBER = "com.renmetro.callrecorder.SET_PHONE_NUMBER";
    public static final String EXTRA_OLD_PATH = "old_path";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECORDING_FINISHED);
        filter.addAction(ACTION_DELETE_RECORD);
        filter.addAction(ACTION_ADD_TO_FAVORITES);
        filter.addAction(ACTION_REMOVE_FROM_FAVORITES);
        filter.addAction(ACTION_SET_PHONE_NUMBER);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Record record = RecordIntents.getRecordExtra(intent);
        switch (intent.getAction()) {
            case ACTION_RECORDING_FINISHED:
                onRecordingFinished(record);
                break;
            case ACTION_DELETE_RECORD:
                onRecordDeleted(record);
                break;
            case ACTION_ADD_TO_FAVORITES:
                onFavoriteAdded(record);
                break;
            case ACTION_REMOVE_FROM_FAVORITES:
                onFavoriteRemoved(record);
                break;
            case ACTION_SET_PHONE_NUMBER:
                onPhoneNumberSet(intent.getStringExtra(EXTRA_OLD_PATH), record);
                break;
        }
    }

    public void onRecordingFinished(Record record) {
    }

    public void onRecordDeleted(Record record) {
    }

    public void onFavoriteAdded(Record record) {
    }

    public void onFavoriteRemoved(Record record) {
    }

    /** oldPath is the path the record had before its file was renamed. */
    public void onPhoneNumberSet(String oldPath, Record record) {
    }

    public static void send(Context context, String action, Record record) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(RecordIntents.newRecordIntent(record).setAction(action));
    }

    public static void sendRecordingFinished(Context context, Record record) {
        send(context, ACTION_RECORDING_FINISHED, record);
    }

    public static void sendDeleteRecord(Context context, Record record) {
        send(context, ACTION_DELETE_RECORD, record);
    }

    public static void sendAddToFavorites(Context context, Record record) {
        send(context, ACTION_ADD_TO_FAVORITES, record);
    }

    public static void sendRemoveFromFavorites(Context context, Record record) {
        send(context, ACTION_REMOVE_FROM_FAVORITES, record);
    }

    public static void sendSetPhoneNumber(Context context, String oldPath, Record record) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(RecordIntents.newRecordIntent(record)
                .setAction(ACTION_SET_PHONE_NUMBER).putExtra(EXTRA_OLD_PATH, oldPath));
    }
}
