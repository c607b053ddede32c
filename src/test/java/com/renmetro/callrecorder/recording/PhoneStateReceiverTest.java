package com.renmetro.callrecorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.app.common.CallFilterPrefs;
import com.app.common.ContactItem;
import com.app.common.DatabaseHelper;
import com.google.gson.Gson;
import com.renmetro.callrecorder.services.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long rows(String table, String number) {
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), table, "phoneNumber = ?", new String[]{number});
    }

    /** A whole incoming call; true when it started RecorderService for that number and logged it. */
    private boolean incomingRecorded(String number) {
        broadcast(TelephonyManager.EXTRA_STATE_RINGING, number);
        broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        broadcast(TelephonyManager.EXTRA_STATE_IDLE, number);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(started != null, rows("incomingCalls", number) == 1);
        return started != null && number.equals(started.getStringExtra("number"));
    }

    @Test
    public void incomingCallRecordsIntoIncomingFolderLogsAndStopsOnIdle() {
        broadcast(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(shadowOf(app).getNextStartedService());
        broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        assertEquals("incoming", started.getStringExtra("state"));
        assertEquals(1, rows("incomingCalls", "5551234"));
        assertEquals(0, rows("outgoingCalls", "5551234"));

        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1);
        ShadowMediaRecorder recorder = shadowOf(service.get().recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File folder = new File(app.getExternalFilesDir(null), "incoming");
        assertTrue(folder.isDirectory());
        assertEquals(folder, new File(recorder.getOutputPath()).getParentFile());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        broadcast(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(service.get().recorder);
    }

    @Test
    public void outgoingCallWithoutRingingIsLoggedAsOutgoing() {
        broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550000");
        assertEquals("outgoing", shadowOf(app).getNextStartedService().getStringExtra("state"));
        assertEquals(1, rows("outgoingCalls", "5550000"));
        assertEquals(0, rows("incomingCalls", "5550000"));
    }

    @Test
    public void selectedListModeRecordsOnlyListedNumbers() {
        // as SettingActivity stores the choice and SelectedListActivity the list
        CallFilterPrefs.setAllCallsEnabled(app, false);
        CallFilterPrefs.setSelectedCallsEnabled(app, true);
        app.getSharedPreferences("USER", 0).edit().putString("Set",
                new Gson().toJson(Collections.singletonList(new ContactItem("Ann", "555 1234")))).apply();
        assertTrue(incomingRecorded("5551234"));
        assertFalse(incomingRecorded("5559999"));
    }

    @Test
    public void ignoreListModeSkipsListedNumbers() {
        CallFilterPrefs.setAllCallsEnabled(app, false);
        CallFilterPrefs.setIgnoreContactsEnabled(app, true);
        // nothing ignored while no list is saved
        assertTrue(incomingRecorded("5550000"));
        app.getSharedPreferences("USER2", 0).edit().putString("Setting",
                new Gson().toJson(Collections.singletonList(new ContactItem("Bob", "5551234")))).apply();
        assertFalse(incomingRecorded("5551234"));
        assertTrue(incomingRecorded("5559999"));
    }

    @Test
    public void unknownNumbersModeSkipsContacts() {
        CallFilterPrefs.setAllCallsEnabled(app, false);
        CallFilterPrefs.setUnknownContactsEnabled(app, true);
        RoboCursor contact = new RoboCursor();
        contact.setResults(new Object[][]{{"Ann"}});
        shadowOf(app.getContentResolver()).setCursor(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("5551234")), contact);
        assertFalse(incomingRecorded("5551234"));
        assertTrue(incomingRecorded("5559999"));
    }

    @Test
    public void stickyRestartRecordsIntoTheFolderOfTheRingingCall() {
        broadcast(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        RecorderService service = Robolectric.buildService(RecorderService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertEquals(new File(app.getExternalFilesDir(null), "incoming"), new File(shadowOf(service.recorder).getOutputPath()).getParentFile());
    }

    @Test
    public void screenedCallIsLetThroughAndAHiddenNumberForgetsTheLastOne() {
        InCall screening = Robolectric.setupService(InCall.class);
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:5551234")).build());
        assertEquals("5551234", InCall.callerNumber);
        ShadowCallScreeningService shadow = Shadow.extract(screening);
        assertFalse(shadow.getLastRespondToCallInput().get().getCallResponse().getDisallowCall());
        screening.onScreenCall(CallDetailsBuilder.newBuilder().build());
        assertNull(InCall.callerNumber);
    }

    @Test
    public void incomingSwitchedOffRecordsNoIncomingCall() {
        CallFilterPrefs.setIncomingEnabled(app, false);
        assertFalse(incomingRecorded("5551234"));
    }
}
