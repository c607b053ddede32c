package com.renmetro.callrecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renmetro.callrecorder.R;

/**
 * The foreground service that records calls on Android 9 and older while the accessibility
 * service (RecorderServiceQ) is off.
 */
public class RecorderServiceP extends Service {

    public CallStateRecorder callStateRecorder;

    /** Android 9 (Pie) or older, where a foreground service may record calls. */
    public static boolean isAndroidPie() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    public static void startRecorder(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, RecorderServiceP.class));
    }

    public static void stopRecorder(Context context) {
        context.stopService(new Intent(context, RecorderServiceP.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CallStateRecorder.createChannel(this);
        startForeground(1, new NotificationCompat.Builder(this, CallStateRecorder.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_recorder)
                .setContentTitle(getString(R.string.recorder_running))
                .build());
        callStateRecorder = new CallStateRecorder(this);
        callStateRecorder.start();
    }

    @Override
    public void onDestroy() {
        callStateRecorder.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
