/*
 * Always runs pattern setup, whether or not a pattern is already stored. The first draw is kept
 * and each later draw must match it; a match overwrites the pattern stored in Paper under
 * patternKey, records the lock type as pattern and opens SettingActivity. Back, whether from the
 * system or from moveback1, goes to DrawerActivity instead of the previous screen.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.app.common.CallFilterPrefs;
import com.app.common.PatternLockListener;
import com.app.common.PatternUtils;
import com.renmetro.callrecorder.R;

import io.paperdb.Paper;

import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class PatternLockActivity2 extends AppCompatActivity {
    public PatternLockView patternLockView;

    public int drawCount = 0;
    public String firstPattern = "";
    public String patternKey = "pattern_code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pattern2);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout ad_container = findViewById(R.id.adaptive_banner);
        ad_container.setVisibility(View.VISIBLE);

        Paper.init(this);

        String pattern_code = Paper.book().read(patternKey);

        patternLockView = findViewById(R.id.patter_lock_view);
        PatternLockListener patternLockViewListener = new PatternLockListener() {
            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternComplete(ArrayList pattern) {

                // Only the first draw is kept; a mismatch leaves firstPattern in place, so the
                // next draw is compared with the first one again.
                if (drawCount < 1) {
                    firstPattern = PatternUtils.patternToString(patternLockView, pattern);

                    if (drawCount == 0) {
                        Toast.makeText(PatternLockActivity2.this, "Draw Again", Toast.LENGTH_SHORT).show();
                    }
                    drawCount++;

                } else {

                    String secondPattern = PatternUtils.patternToString(patternLockView, pattern);

                    if (secondPattern.equals(firstPattern)) {
                        // Writing under patternKey replaces any earlier pattern; it is the same
                        // key that PatternLockActivity1 reads and compares against when unlocking.
                        Paper.book().write(patternKey, firstPattern);
                        Toast.makeText(PatternLockActivity2.this, "Pattern Saved", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PatternLockActivity2.this, SettingActivity.class);
                        CallFilterPrefs.saveLockType(PatternLockActivity2.this, "pattern");
                        startActivity(intent);
                        finishAndRemoveTask();
                    } else {
                        Toast.makeText(getApplicationContext(), "Not Match, Draw Again", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onPatternStarted() {

            }

            @Override
            public void onPatternProgress() {

            }
        };
        this.patternLockView.addPatternLockListener(patternLockViewListener);
    }

    /**
     * moveback1 goes through onBackPressed, so it takes the same route to DrawerActivity.
     */
    public void moveback1(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never returns to the previous screen: it always opens
        // DrawerActivity and finishes this one, and a setup left halfway is not saved.
        Intent intent = new Intent(PatternLockActivity2.this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }
}
