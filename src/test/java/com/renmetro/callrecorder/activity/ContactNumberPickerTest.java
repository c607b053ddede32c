package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.receiver.LocalActionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.FavoriteDatabase;
import app.core.RecordIntents;

@RunWith(RobolectricTestRunner.class)
public class ContactNumberPickerTest {

    private final String[] heard = new String[2];

    private ContactNumberPicker start(Record record) {
        Context app = RuntimeEnvironment.getApplication();
        new LocalActionReceiver() {
            @Override
            public void onPhoneNumberSet(String oldPath, Record record) {
                heard[0] = oldPath;
                heard[1] = record.getPath();
            }
        }.register(app);
        Intent intent = RecordIntents.newRecordIntent(record).setClass(app, ContactNumberPicker.class);
        return Robolectric.buildActivity(ContactNumberPicker.class, intent).setup().get();
    }

    private void save(ContactNumberPicker picker, String number) {
        picker.<EditText>findViewById(R.id.et_number).setText(number);
        picker.findViewById(R.id.btn_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamesTheRecordingMovesItsFavouriteAndBroadcastsTheOldPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("recordings");
        File from = new File(dir, "_1_1700000000000.mp3");
        assertTrue(from.createNewFile());
        FavoriteDatabase.addFavoritePath(from.getPath());
        ContactNumberPicker picker = start(new Record(from.getPath(), 1, 1700000000000L, 0, null));

        save(picker, "+1 (555) 010-0199");
        File to = new File(dir, "15550100199_1_1700000000000.mp3");
        assertTrue(to.exists() && !from.exists());
        assertTrue(FavoriteDatabase.isFavoritePath(to.getPath()));
        assertFalse(FavoriteDatabase.isFavoritePath(from.getPath()));
        assertEquals(from.getPath(), heard[0]);
        assertEquals(to.getPath(), heard[1]);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void refusesAnEmptyOrNonPhoneNumber() throws Exception {
        File from = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("recordings"), "5550100_0_1.mp3");
        assertTrue(from.createNewFile());
        ContactNumberPicker picker = start(new Record(from.getPath(), 0, 1, 0, null));
        // every non-digit is dropped, so words leave an empty number
        save(picker, "call me");
        assertEquals(picker.getString(R.string.not_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(from.exists());
        assertFalse(picker.isFinishing());
        assertEquals(null, heard[0]);
    }
}
