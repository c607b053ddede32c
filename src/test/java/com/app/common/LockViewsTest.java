package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;
import android.widget.Button;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.p7700g.p99005.s10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockViewsTest {

    private final List<String> heard = new ArrayList<>();

    private PatternLockView patternView() {
        PatternLockView view = new PatternLockView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        view.r.add(new PatternLockListener() {
            public void onPatternStarted() { heard.add("started"); }
            public void onPatternProgress() { heard.add("progress"); }
            public void onPatternComplete(ArrayList<PatternLockView.Dot> pattern) {
                heard.add(PatternUtils.patternToString(view, pattern));
            }
            public void onPatternCleared() { heard.add("cleared"); }
        });
        return view;
    }

    // A drag through the given points (x, y pairs), down at the first and up at the last.
    private void drag(PatternLockView view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void dragAcrossTheGridReportsTheCrossedDotsInOrder() {
        PatternLockView view = patternView();
        // top-left, centre, between dots (no dot), bottom-right, centre again (already in)
        drag(view, 50, 50, 150, 150, 200, 200, 250, 250, 150, 150);
        assertEquals(List.of("started", "progress", "progress", "progress", "048"), heard);

        heard.clear();
        drag(view, 250, 50, 250, 150);
        assertEquals(List.of("cleared", "started", "progress", "progress", "25"), heard);
    }

    @Test
    public void patternStringsMatchOnlyForTheSamePathInTheSameOrder() {
        PatternLockView view = new PatternLockView(RuntimeEnvironment.getApplication(), null);
        String path = PatternUtils.patternToString(view, dots(0, 0, 0, 1, 1, 2));
        assertEquals(path, PatternUtils.patternToString(view, dots(0, 0, 0, 1, 1, 2)));
        assertNotEquals(path, PatternUtils.patternToString(view, dots(1, 2, 0, 1, 0, 0)));
    }

    private List<PatternLockView.Dot> dots(int... rowColumn) {
        List<PatternLockView.Dot> dots = new ArrayList<>();
        for (int i = 0; i < rowColumn.length; i += 2) {
            dots.add(new PatternLockView.Dot(rowColumn[i], rowColumn[i + 1]));
        }
        return dots;
    }

    // Clicks the keypad's keys; 'x' is the delete key (the last one).
    private void press(PinLockView view, String keys) {
        for (char key : keys.toCharArray()) {
            for (int i = 0; i < view.getChildCount(); i++) {
                boolean digit = view.getChildAt(i) instanceof Button
                        && ((Button) view.getChildAt(i)).getText().toString().equals(String.valueOf(key));
                if (digit || (key == 'x' && i == view.getChildCount() - 1)) {
                    view.getChildAt(i).performClick();
                }
            }
        }
    }

    @Test
    public void pinCompletesOnceFourDigitsAreInAndAClearsIt() {
        PinLockView view = new PinLockView(RuntimeEnvironment.getApplication(), null);
        view.n = new IndicatorDots(RuntimeEnvironment.getApplication(), null);
        view.setPinLockListener(new s10() {
            public void a(String pin) { heard.add(pin); }
            public void b() { heard.add("change"); }
            public void c() { heard.add("empty"); }
        });
        press(view, "123");
        assertEquals(List.of("change", "change", "change"), heard);
        press(view, "45");
        assertEquals(List.of("change", "change", "change", "change", "1234"), heard);

        heard.clear();
        view.a();
        press(view, "7x9876");
        assertEquals(List.of("change", "change", "empty", "change", "change", "change", "change", "9876"), heard);
    }
}
