/*
 * Screen with two click handlers that open the pattern-lock or PIN-lock activity, and a two-step
 * back press: the first shows a toast and the second closes every activity in the task.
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

import com.renmetro.callrecorder.R;

public class LockerActivity extends AppCompatActivity {

    /**
     * Counts back presses and is never reset, so once the toast has shown, any later back press
     * exits, however much time has passed.
     */
    public int counter=0;
    @Override
    @SuppressLint("WrongConstant")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_locker);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout frameLayout = this.findViewById(R.id.adaptive_banner);
    }

    public void moveToPatternActivity(View view) {
        startActivity(new Intent(this, PatternLockActivity1.class));

    }
    public void moveToPinLockActivity(View view) {
        startActivity(new Intent(this, PinLockViewActivity1.class));
    }
    @SuppressLint("WrongConstant")
    @Override
    public final void onBackPressed() {
        // The first press only warns; from then on finishAffinity closes the task.
        if (counter==0) {
            Toast.makeText(this, "Back Press Again To Exit",
                    Toast.LENGTH_SHORT).show();
            counter++;
        }
        else{
            finishAffinity();
        }
    }

}
