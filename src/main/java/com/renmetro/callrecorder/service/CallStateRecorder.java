package com.renmetro.callrecorder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.receiver.LocalActionReceiver;

import java.io.File;
import java.util.Collections;

import app.core.AppPreferences;
import app.core.AppPreferences.PrefKeys;
import app.core.AppPreferences.PrefValues;
import app.core.CallRecorder;
import app.core.FavoriteDatabase;
import app.core.NumberUtils;
import app.core.RecordLoadTask;

/**
 * Follows the call state for RecorderServiceP and RecorderServiceQ: records each answered or placed
 * call, as the call-record mode allows, to "<number>_<type>_<timestamp>.mp3" (type 0 incoming,
 * 1 outgoing) with a CallRecorder, and announces each finished recording.
 */
public class CallStateRecorder extends BroadcastReceiver {

    public static final String CHANNEL_ID = "recorder";

    public final Context context;
    public CallRecorder recorder;
    public String number = "";
    public int type = 1;
    public boolean ringing;

    public CallStateRecorder(Context context) {
        this.context = context;
    }

    public static void createChannel(Context context) {
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(context.getString(R.string.recorder_channel)).build());
    }

    public void start() {
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
        endCall();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            setNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        setNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            ringing = true;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (recorder == null && isRecordAllowed(number)) {
                type = ringing ? 0 : 1;
                startRecorder();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            endCall();
        }
    }

    private void setNumber(String number) {
        if (!TextUtils.isEmpty(number)) this.number = number.replaceAll("[^0-9]", "");
    }

    /** keyCallRecord: every call, only the contacts chosen in FavoriteDatabase, or none. */
    public static boolean isRecordAllowed(String number) {
        String mode = AppPreferences.getString(PrefKeys.keyCallRecord, PrefValues.recordAll);
        if (PrefValues.recordContacts.equals(mode)) {
            for (Contact contact : FavoriteDatabase.getContacts()) {
                if (PhoneNumberUtils.compare(number, contact.getNumber())) return true;
            }
            return false;
        }
        return !PrefValues.noRecord.equals(mode);
    }

    private void startRecorder() {
        File file = new File(context.getExternalFilesDir("recordings"),
                number + "_" + type + "_" + System.currentTimeMillis() + ".mp3");
        CallRecorder callRecorder = new CallRecorder(context, new Handler(Looper.getMainLooper()));
        callRecorder.setOutputFile(file);
        callRecorder.setListener(new CallRecorder.CallRecorderListener() {
            @Override
            public void onStopped() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished() {
                onRecordingFinished(file);
            }
        });
        recorder = callRecorder;
        callRecorder.startEncoding();
    }

    private void endCall() {
        if (recorder != null) recorder.stopRecording();
        recorder = null;
        number = "";
        ringing = false;
    }

    public void onRecordingFinished(File file) {
        String fileNumber = file.getName().substring(0, file.getName().indexOf('_'));
        Record record = RecordLoadTask.readRecord(file,
                Collections.singletonList(NumberUtils.findContactByNumber(context, fileNumber)));
        LocalActionReceiver.sendRecordingFinished(context, record);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("play_last_recording", true);
        PendingIntent open = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Contact contact = record.getContact();
        createChannel(context);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_recorder)
                .setContentTitle(context.getString(R.string.recording_finished))
                .setContentText(TextUtils.isEmpty(contact.getName()) ? contact.getNumber() : contact.getName())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManagerCompat.from(context).notify(2, notification);
    }
}
