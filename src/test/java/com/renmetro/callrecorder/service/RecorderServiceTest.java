package com.renmetro.callrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.receiver.LocalActionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AppPreferences;
import app.core.AppPreferences.PrefKeys;
import app.core.AppPreferences.PrefValues;
import app.core.FavoriteDatabase;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

    final Application context = RuntimeEnvironment.getApplication();
    final File dir = context.getExternalFilesDir("recordings");
    final List<Record> finished = new ArrayList<>();
    final LocalActionReceiver receiver = new LocalActionReceiver() {
        @Override
        public void onRecordingFinished(Record record) {
            finished.add(record);
        }
    };

    @Before
    public void feedTone() {
        // a 440 Hz tone, delivered about as fast as a microphone would
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int n = 0; n < size; n++) buffer[offset + n] = (short) (8000 * Math.sin(n * 2 * Math.PI * 440 / 44100));
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        receiver.register(context);
    }

    @After
    public void clear() {
        ShadowAudioRecord.clearSource();
    }

    void state(String state, String number) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers or places a call, lets it record a moment, ends it; returns the finished recording. */
    Record recordCall(CallStateRecorder calls, String number, boolean incoming) throws InterruptedException {
        if (incoming) state(TelephonyManager.EXTRA_STATE_RINGING, number);
        else {
            context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        }
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        if (calls.recorder == null) {
            state(TelephonyManager.EXTRA_STATE_IDLE, null);
            return null;
        }
        File file = calls.recorder.getOutputFile();
        waitFor(() -> file.length() > 0);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        waitFor(() -> !finished.isEmpty());
        return finished.remove(0);
    }

    @Test
    public void answeredCallIsRecordedToMp3AnnouncedAndNotifiedByServiceP() throws Exception {
        AppPreferences.putString(PrefKeys.keyCallRecord, PrefValues.recordAll);
        RecorderServiceP service = Robolectric.buildService(RecorderServiceP.class).create().get();

        Record record = recordCall(service.callStateRecorder, "5550100", true);
        File file = record.getFile();
        assertTrue(file.getName(), file.getName().matches("5550100_0_\\d+\\.mp3"));
        assertEquals(0, record.getType());
        byte[] head = Files.readAllBytes(file.toPath());
        assertTrue(new String(head, 0, 3).equals("ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));

        // the notification opens the launcher, asking it to play the last recording
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getAllNotifications();
        Intent open = shadowOf(notifications.get(notifications.size() - 1).contentIntent).getSavedIntent();
        assertEquals("com.renmetro.callrecorder.activity.PermissionsActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("play_last_recording", false));

        service.onDestroy();
    }

    @Test
    public void callRecordModesDecideWhichCallsAreRecordedByServiceQ() throws Exception {
        RecorderServiceQ service = Robolectric.buildService(RecorderServiceQ.class).create().get();
        service.onServiceConnected();

        AppPreferences.putString(PrefKeys.keyCallRecord, PrefValues.noRecord);
        assertEquals(null, recordCall(service.callStateRecorder, "5550100", true));
        assertEquals(0, dir.listFiles().length);

        AppPreferences.putString(PrefKeys.keyCallRecord, PrefValues.recordContacts);
        FavoriteDatabase.addContacts(List.of(new Contact("Ann", "555-0100", "")));
        assertEquals(null, recordCall(service.callStateRecorder, "5550199", false));
        Record record = recordCall(service.callStateRecorder, "5550100", false);
        assertEquals(1, record.getType());
        assertTrue(record.getFile().getName().startsWith("5550100_1_"));
        assertEquals(1, dir.listFiles().length);

        service.onUnbind(null);
    }
}
