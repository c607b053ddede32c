package com.renmetro.callrecorder.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renmetro.callrecorder.R;
import androidx.core.app.NotificationCompat;
import com.shared.support.RecordingStorage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecorderService extends Service {

    public MediaRecorder recorder;

    public String recordingDir;

    public RecorderService() {
    }

    @SuppressLint("WrongConstant")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // Show service on notification bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Phone Call Recorder Active",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setContentTitle("Phone Call Recorder Active");
            builder.setSmallIcon(R.drawable.auto_recorder_con);
            builder.setContentText("");

            Notification notification = builder.build();
            startForeground(1, notification);
        }

        // Unmute phone call
        AudioManager audioManager;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

        // Noise suppression, may not work for devices
        audioManager.setParameters("noise_suppression=auto;");

        recorder = new MediaRecorder();
        recorder.reset();

        // A sticky restart delivers a null intent: the call in progress is incoming when
        // PhoneStateReceiver saw it ring
        String direction = intent != null ? intent.getStringExtra("state")
                : PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ringing", false) ? "incoming" : "outgoing";

        // get current time. This format to be used with android 10*
        String time = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dateFormat = new SimpleDateFormat("hhmmss a", Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat("hh-mm-ss a", Locale.getDefault());
            }
            time = dateFormat.format(date);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("RecordingService", "time Exception " + e);
        }


        if (direction != null) {
            if (direction.equals("incoming")) {
                recordingDir = new RecordingStorage().getDirectory(this, "incoming");
            }
        }

        if (direction != null) {
            if (direction.equals("outgoing")) {
                recordingDir = new RecordingStorage().getDirectory(this, "outgoing");
            }
        }

        // absolute file path assign
        String fileName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileName = recordingDir + "/REC_" + time + ".mp3";

            try {
                Log.d("RecordingService", "this is the start for recording  ");
                recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "setAudioSource Exception  10   " + e);
                try {
                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("RecordingService", "setAudioSource Exception2  10   " + e1);
                    try {
                        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    } catch (RuntimeException runtimeException) {
                        e1.printStackTrace();
                        Log.d("RecordingService", "setAudioSource Exception2  10   " + runtimeException);
                    }
                }
            }

            try {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "setOutputFormat Exception 10   " + e);
                try {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("RecordingService", "setOutputFormat Exception2  10   " + e);
                }
            }

            try {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "setAudioEncoder Exception 10   " + e);
                try {
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.d("RecordingService", "setAudioEncoder Exception2 10   " + e);
                }
            }

        } else {

            fileName = recordingDir + "/REC_" + time + ".mp3";

            try {
                Log.d("RecordingService", "this is the start for recording  ");
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "AudioSource.MIC " + e);
                try {
                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("RecordingService", "AudioSource.VOICE_COMMUNICATION " + e1);
                    try {
                        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    } catch (Exception runtimeException) {
                        e1.printStackTrace();
                        Log.d("RecordingService", "AudioSource.DEFAULT " + runtimeException);
                    }
                }
            }

            try {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "OutputFormat.THREE_GPP         " + e);
                try {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("RecordingService", "OutputFormat.AMR_NB        " + e2);
                    try {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                    } catch (Exception e3) {
                        e2.printStackTrace();
                        Log.d("RecordingService", "OutputFormat.DEFAULT   " + e3);
                    }
                }
            }

            try {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RecordingService", "AudioEncoder.AAC   " + e);
                try {
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("RecordingService", "AudioEncoder.AMR_NB   " + e1);
                    try {
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    } catch (Exception e2) {
                        e1.printStackTrace();
                        Log.d("RecordingService", "AudioEncoder.DEFAULT " + e2);
                    }
                }
            }
        }

        try {
            recorder.setOutputFile(fileName);
            recorder.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            Log.d("RecordingService", "start and prepare: " + e);
        }

        try {
            recorder.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("RecordingService", "start " + e);
            // nothing is recorded, so the service does not stay in the foreground as if it were
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            stopSelf();
            stopForeground(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("RecordingService", "onDestroy: " + e);
            // stop fails when nothing was recorded; the recorder is released all the same
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }
}
