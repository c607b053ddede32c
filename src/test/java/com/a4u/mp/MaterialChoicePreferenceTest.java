package com.a4u.mp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renmetro.callrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MaterialChoicePreferenceTest {

    @Test
    public void choiceIsStoredUnderItsKeyAndHeardByListeners() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MaterialChoicePreference pref = new MaterialChoicePreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mp_title, "Call record")
                .addAttribute(R.attr.mp_key, AppPreferences.PrefKeys.keyCallRecord)
                .addAttribute(R.attr.mp_defaultValue, AppPreferences.PrefValues.recordAll)
                .addAttribute(R.attr.mp_entries, "@array/call_record_entries")
                .addAttribute(R.attr.mp_entryValues, "@array/call_record_values")
                .build());
        assertEquals("Record all calls", pref.summaryView.getText().toString());

        List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> heard.add(key);
        AppPreferences.registerListener(listener);
        pref.setOnInputListener(heard::add);

        pref.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppPreferences.PrefValues.recordContacts, AppPreferences.getString(AppPreferences.PrefKeys.keyCallRecord, null));
        assertEquals(List.of(AppPreferences.PrefKeys.keyCallRecord, AppPreferences.PrefValues.recordContacts), heard);
        assertEquals("Record chosen contacts", pref.summaryView.getText().toString());
        AppPreferences.unregisterListener(listener);
    }
}
