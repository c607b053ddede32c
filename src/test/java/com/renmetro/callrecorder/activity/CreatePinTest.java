package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renmetro.callrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.core.PinLock;

@RunWith(RobolectricTestRunner.class)
public class CreatePinTest {

    private static void type(CreatePin activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.dialpadView.digitButtons[c - '0'].performClick();
        }
    }

    @Test
    public void savesPinOnlyWhenConfirmationMatches() {
        CreatePin activity = Robolectric.buildActivity(CreatePin.class).setup().get();
        type(activity, "1234");
        assertEquals(activity.getString(R.string.confirm_pin), activity.introText.getText().toString());
        assertEquals(0, activity.passcodeView.selectedCount);
        assertTrue(activity.dialpadView.resetButton.isEnabled());

        type(activity, "1299");
        assertEquals(activity.getString(R.string.pin_does_not_match), activity.introText.getText().toString());
        assertFalse(PinLock.hasPasscode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, activity.passcodeView.selectedCount);

        // backspace drops the last digit of the confirmation
        type(activity, "129");
        activity.dialpadView.backspaceButton.performClick();
        type(activity, "34");
        assertTrue(PinLock.matches("1234") && PinLock.hasPasscode());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void resetStartsOverFromTheFirstPin() {
        CreatePin activity = Robolectric.buildActivity(CreatePin.class).setup().get();
        type(activity, "1111");
        activity.dialpadView.resetButton.performClick();
        assertEquals(activity.getString(R.string.enter_pin), activity.introText.getText().toString());
        assertFalse(activity.dialpadView.resetButton.isEnabled());

        type(activity, "5678");
        type(activity, "5678");
        assertTrue(PinLock.hasPasscode() && PinLock.matches("5678"));
    }
}
