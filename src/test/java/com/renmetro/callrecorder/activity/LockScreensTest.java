package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    @Before
    public void forgetPattern() {
        // Paper keeps its books across tests
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
    }

    // Drags a finger through the centres of the (row, column) dots, as a user draws the pattern.
    private void draw(PatternLockView view, int... rowColumn) {
        view.layout(0, 0, 300, 300);
        for (int i = 0; i < rowColumn.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, rowColumn[i + 1] * 100 + 50, rowColumn[i] * 100 + 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, rowColumn.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private String lockType() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings_pref", 0).getString("lock", null);
    }

    @Test
    public void patternChosenAndDrawnTwiceIsSavedThenUnlocksOnlyItself() {
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        locker.moveToPatternActivity(null);
        Intent chosen = shadowOf(locker).getNextStartedActivity();
        PatternLockActivity1 set = Robolectric.buildActivity(PatternLockActivity1.class, chosen).setup().get();
        draw(set.patternLockView, 0, 0, 1, 1, 2, 2);
        assertNull(started(set));
        draw(set.patternLockView, 0, 0, 1, 1, 2, 2);
        assertEquals(".activity.DrawerActivity", started(set));
        assertEquals("048", Paper.book().read("pattern_code"));
        assertEquals("pattern", lockType());

        PatternLockActivity1 unlock = Robolectric.buildActivity(PatternLockActivity1.class).setup().get();
        draw(unlock.patternLockView, 0, 0, 1, 1);
        assertEquals("Auth Failed", ShadowToast.getTextOfLatestToast());
        assertNull(started(unlock));
        draw(unlock.patternLockView, 0, 0, 1, 1, 2, 2);
        assertEquals(".activity.DrawerActivity", started(unlock));
    }

    @Test
    public void changingThePatternAlsoWantsItDrawnTwice() {
        PatternLockActivity2 change = Robolectric.buildActivity(PatternLockActivity2.class).setup().get();
        draw(change.patternLockView, 0, 2, 1, 2);
        assertNull(started(change));
        assertNull(Paper.book().read("pattern_code"));
        draw(change.patternLockView, 0, 2, 1, 2);
        assertEquals(".activity.SettingActivity", started(change));
        assertEquals("25", Paper.book().read("pattern_code"));
    }

    private void enter(PinLockView keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (keypad.getChildAt(i) instanceof Button
                        && ((Button) keypad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pinSetOnTwoMatchingEntriesThenUnlocksOnlyWithIt() {
        PinLockViewActivity1 set = Robolectric.buildActivity(PinLockViewActivity1.class).setup().get();
        enter(set.pinLockView, "1234");
        assertEquals("Re Enter your PIN", set.statusText.getText().toString());
        assertNull(started(set));
        enter(set.pinLockView, "1234");
        assertEquals(".activity.DrawerActivity", started(set));
        assertEquals("pin", lockType());

        PinLockViewActivity1 unlock = Robolectric.buildActivity(PinLockViewActivity1.class).setup().get();
        enter(unlock.pinLockView, "4321");
        assertEquals("Password Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(started(unlock));
        enter(unlock.pinLockView, "1234");
        assertEquals(".activity.DrawerActivity", started(unlock));
    }

    @Test
    public void changingThePinKeepsTheOldOneUntilTheNewIsConfirmed() {
        SharedPreferences pins = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0);
        pins.edit().putString("pin_code", "1234").commit();
        PinLockViewActivity2 change = Robolectric.buildActivity(PinLockViewActivity2.class).setup().get();
        enter(change.pinLockView, "5678");
        assertEquals("Re Enter your PIN", change.statusText.getText().toString());
        change.onBackPressed();
        assertEquals("1234", pins.getString("pin_code", null));

        change = Robolectric.buildActivity(PinLockViewActivity2.class).setup().get();
        enter(change.pinLockView, "5678");
        enter(change.pinLockView, "5678");
        assertEquals("5678", pins.getString("pin_code", null));
    }
}
