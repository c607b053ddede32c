package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;

import com.app.common.CallFilterPrefs;
import com.renmetro.callrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void selectedCallsWithAnEmptyListFallBackAndCallSwitchesAreStored() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.selectedCallsRadio.performClick();
        Intent list = shadowOf(settings).getNextStartedActivityForResult().intent;
        SelectedListActivity selected = Robolectric.buildActivity(SelectedListActivity.class, list).setup().get();
        selected.findViewById(R.id.cardView).performClick();
        shadowOf(settings).receiveResult(list, shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
        assertTrue(settings.allCallsRadio.isChecked());
        assertFalse(settings.selectedCallsRadio.isChecked());
        assertTrue(CallFilterPrefs.isAllCallsEnabled(app));
        assertFalse(CallFilterPrefs.isSelectedCallsEnabled(app));

        settings.incomingCallsSwitch.performClick();
        assertFalse(app.getSharedPreferences("settings_pref", 0).getBoolean("prefIncomingCalls", true));
        settings.outgoingCallsSwitch.performClick();
        assertFalse(app.getSharedPreferences("settings_pref", 0).getBoolean("prefsOutgoingCalls", true));
        settings.outgoingCallsSwitch.performClick();
        assertTrue(app.getSharedPreferences("settings_pref", 0).getBoolean("prefsOutgoingCalls", false));
        settings.allCallsSwitch.performClick();
        assertFalse(app.getSharedPreferences("settings_pref", 0).getBoolean("prefsAllCalls", true));
        assertFalse(settings.outgoingCallsSwitch.isChecked() || settings.outgoingCallsSwitch.isClickable());
    }

    private RoboCursor cursor(String column, Object... values) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(column.split(",")));
        cursor.setResults(new Object[][]{values});
        return cursor;
    }

    @Test
    public void pickedContactIsStoredOnceWithItsDigits() {
        SelectedListActivity list = Robolectric.buildActivity(SelectedListActivity.class).setup().get();
        list.findViewById(R.id.add_contacts).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        for (int i = 0; i < 2; i++) {
            shadowOf(app.getContentResolver()).setCursor(contact, cursor("display_name,_id,has_phone_number", "Ann", "7", "1"));
            shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor("data1", "555 1234"));
            shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Email.CONTENT_URI, cursor("data1", "ann@example.com"));
            shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        }
        assertEquals("Number Already Exist", ShadowToast.getTextOfLatestToast());
        // the list PhoneStateReceiver reads in selected mode (PhoneStateReceiverTest)
        assertEquals("[{\"name\":\"Ann\",\"number\":\"5551234\"}]", app.getSharedPreferences("USER", 0).getString("Set", ""));
    }

    @Test
    public void fourthStarLightsFourStars() {
        RateUs rateUs = Robolectric.buildActivity(RateUs.class).setup().get();
        rateUs.findViewById(R.id.star4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.stars5};
        for (int i = 0; i < stars.length; i++) {
            assertEquals(i < 4, rateUs.findViewById(stars[i]).isSelected());
        }
    }
}
