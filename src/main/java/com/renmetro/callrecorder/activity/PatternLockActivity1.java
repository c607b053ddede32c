/*
 * Either sets up or checks a pattern lock, depending on whether Paper holds a pattern under
 * "pattern_code". With none stored, it shows the setup layout: the first draw is kept and later
 * draws must match it. A match saves the pattern, records the lock type as pattern and opens
 * DrawerActivity. With a pattern stored, it shows the unlock layout and opens DrawerActivity only
 * when a drawn pattern equals the stored string. Both paths compare the strings built by
 * PatternUtils.patternToString.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.andrognito.patternlockview.PatternLockView;
import com.app.common.CallFilterPrefs;
import com.app.common.PatternLockListener;
import com.app.common.PatternUtils;
import com.renmetro.callrecorder.R;

import io.paperdb.Paper;

import java.util.ArrayList;

public class PatternLockActivity1 extends AppCompatActivity {
    public PatternLockView patternLockView;

    /**
     * Counts first draws during setup; it stops at 1, and after that every draw is compared with
     * firstPattern.
     */
    public int drawCount = 0;
    public String firstPattern = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Paper has to be initialised with a context before the book is read on the next line.
        Paper.init(this);

        String pattern_code = Paper.book().read("pattern_code");

        // A stored literal "null" string is treated the same as no pattern and leads to the setup
        // layout.
        if (pattern_code == null || pattern_code.equals("null")) {
            setContentView(R.layout.activity_pattern);
            FrameLayout ad_container = findViewById(R.id.adaptive_banner);
            ad_container.setVisibility(View.VISIBLE);

            patternLockView = findViewById(R.id.patter_lock_view);
            PatternLockListener patternLockViewListener = new PatternLockListener() {
                @Override
                public void onPatternCleared() {

                }

                @Override
                public void onPatternComplete(ArrayList pattern) {

                    // Only the very first draw enters this branch, so the inner drawCount check is
                    // always true here. Trace: drawing A shows Draw Again and keeps A; drawing B
                    // then shows Not Match; drawing A again saves it. A mismatch does not reset
                    // firstPattern, so the user has to repeat the first pattern rather than start
                    // over.
                    if (drawCount < 1) {
                        firstPattern = PatternUtils.patternToString(patternLockView, pattern);
                        if (drawCount == 0) {
                            Toast.makeText(PatternLockActivity1.this, "Draw Again", Toast.LENGTH_SHORT).show();
                        }
                        drawCount++;
                    } else {
                        String secondPattern = PatternUtils.patternToString(patternLockView, pattern);
                        if (secondPattern.equals(firstPattern)) {
                            Paper.book().write("pattern_code", firstPattern);
                            Toast.makeText(PatternLockActivity1.this, "Pattern Saved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PatternLockActivity1.this, DrawerActivity.class);
                            // The lock type is saved before the drawer opens, and
                            // finishAfterTransition closes this screen, so going back from the
                            // drawer does not return to setup.
                            CallFilterPrefs.saveLockType(PatternLockActivity1.this, "pattern");
                            startActivity(intent);
                            finishAfterTransition();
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
            CardView moveBackPattern1 = findViewById(R.id.back);
            // The back card is wired only in setup mode and uses the ordinary back behaviour.
            moveBackPattern1.setOnClickListener(view -> goBack(view));

        } else {
            setContentView(R.layout.pattern_screen);
            FrameLayout ad_container = findViewById(R.id.adaptive_banner1);
            ad_container.setVisibility(View.VISIBLE);
            this.patternLockView = findViewById(R.id.patter_unlock_view);
            PatternLockListener patternLockViewListener = new PatternLockListener() {
                @Override
                public void onPatternCleared() {

                }

                @Override
                public void onPatternStarted() {

                }

                @Override
                public void onPatternProgress() {

                }

                @Override
                public void onPatternComplete(ArrayList pattern) {

                    firstPattern = PatternUtils.patternToString(patternLockView, pattern);

                    // Wrong draws are not counted or limited; each one only shows Auth Failed.
                    if (firstPattern.equals(pattern_code)) {
                        Toast.makeText(PatternLockActivity1.this, "Auth Successful", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(PatternLockActivity1.this, DrawerActivity.class));
                        finishAfterTransition();
                    } else {
                        Toast.makeText(PatternLockActivity1.this, "Auth Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            patternLockView.addPatternLockListener(patternLockViewListener);
        }
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
