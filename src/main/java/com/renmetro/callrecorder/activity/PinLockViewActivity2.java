/*
 * Sets a new four-digit PIN without checking whether one already exists, using a two-entry confirm
 * on the same kind of pad as PinLockViewActivity1. The first completed entry is kept in the pin
 * field. A matching second entry replaces the contents of "MyPreferences" with the new pin_code,
 * records the lock type as "pin", sets the "pinlocker" flag and clears "shareIntes" in
 * "settings_pref". It then opens DrawerActivity. Back always leads to DrawerActivity as well, so
 * this screen never returns to whatever opened it.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.renmetro.callrecorder.R;
import com.app.common.CallFilterPrefs;
import com.app.support.ResourceHelper;

public class PinLockViewActivity2 extends AppCompatActivity  {

    public PinEntryListener pinListener = new PinEntryListener();

    public SharedPreferences prefs;
    public TextView statusText;
    public PinLockView pinLockView;

    public IndicatorDots indicatorDots;
    public SharedPreferences.Editor editor;
    /**
     * Null until the first entry has been accepted after its 900 ms delay; from then on every
     * completed entry is compared with it.
     */
    public String pin = null;

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing FLAG_FULLSCREEN lets the status bar show over this screen.
        getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pin_lock_view2);
        FrameLayout adaptiveBanner=findViewById(R.id.adaptive_banner);
        adaptiveBanner.setVisibility(View.VISIBLE);
        statusText = findViewById(R.id.tv);
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(pinListener);
        prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = prefs.edit();
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);

        indicatorDots = findViewById(R.id.indicator_dots);
        // A pin length of four is what makes the length-4 branch in onComplete the one that
        // handles completed entries.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ResourceHelper.getColor(this, R.color.black));
        indicatorDots.setIndicatorType(2);

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        pinLockView.setDeleteButtonDrawable(ResourceHelper.DrawableHelper.getDrawable(this, R.drawable.cancel_black));

        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ResourceHelper.getColor(this, R.color.black));

        indicatorDots.setIndicatorType(2);
    }

    // Sets a new PIN: the first entry is remembered, the second one has to confirm it.
    public final class PinEntryListener implements PinLockListener {
        @SuppressLint("WrongConstant")
        @Override
        public final void onComplete(String pinComplete) {
            // A zero-length completion only shows a short toast; the length-4 branch below skips
            // it.
            if (pinComplete.length() == 0) {
                Toast.makeText(PinLockViewActivity2.this,"yess",Toast.LENGTH_SHORT).show();
            }
            if (pinComplete.length() == 4) {
                // Marks the pad inactive and not clickable while the reset and the confirm steps
                // are pending.
                pinLockView.setActivated(false);
                pinLockView.setClickable(false);
                pinLockView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pinLockView.resetPinLockView();
                    }
                }, 700);

                String pass = prefs.getString("pin_code", "");
                SharedPreferences pinLockerPrefs = getSharedPreferences("pinlocker", MODE_PRIVATE);
                boolean isPinLocker = pinLockerPrefs.getBoolean("pinlocker", false);

                // Unlike the first-entry step in PinLockViewActivity1, nothing in "MyPreferences"
                // is cleared at this point, so an existing PIN stays in place until the new one is
                // confirmed.
                if (pin == null) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pin = pinComplete;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pinLockView.resetPinLockView();
                                }
                            }, 700);
                            Toast.makeText(PinLockViewActivity2.this, "Confirm your pin", Toast.LENGTH_SHORT).show();
                            statusText.setText("Re Enter your PIN");
                        }

                    }, 900);


                } else if (pin.equals(pinComplete)) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pinLockView.resetPinLockView();

                        }
                    }, 700);
                    // Runs 1000 ms after completion, which is after the 700 ms pad reset queued
                    // just above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the old PIN and attempts give way only once the new PIN is confirmed
                            editor.clear().putString("pin_code", pinComplete);
                            // SharedPreferences applies clear() before the other edits in the same
                            // commit, so the new pin_code survives while everything else in the
                            // file is removed.
                            editor.remove("Attempts").commit();
                            editor.commit();
                            Toast.makeText(PinLockViewActivity2.this, "Successfully Set", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PinLockViewActivity2.this, DrawerActivity.class);
                            // The lock type is recorded before DrawerActivity starts.
                            CallFilterPrefs.saveLockType(PinLockViewActivity2.this, "pin");
                            startActivity(intent);
                            finish();
                            SharedPreferences sharedPreferences = PinLockViewActivity2.this.getSharedPreferences("pinlocker", MODE_PRIVATE);
                            SharedPreferences.Editor pinLockerEditor = sharedPreferences.edit();
                            // With the flag true, PinLockViewActivity1 checks later entries
                            // against the PIN just saved instead of starting a new setup.
                            pinLockerEditor.putBoolean("pinlocker", true);
                            pinLockerEditor.apply();

                            SharedPreferences settingsPrefs = PinLockViewActivity2.this.getSharedPreferences("settings_pref", MODE_PRIVATE);
                            SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                            settingsEditor.putBoolean("shareIntes", false);
                            settingsEditor.apply();

                        }
                    }, 1000);

                } else {
                    // On a mismatch the first entry stays in pin, so only the confirmation has to
                    // be entered again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pinLockView.resetPinLockView();

                        }
                    }, 700);
                    Toast.makeText(PinLockViewActivity2.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public final void onPinChange() {
            pinLockView.getPinLength();
        }

        @Override
        public final void onEmpty() {

        }
    }

    /**
     * Back opens DrawerActivity and finishes this screen; no PIN is saved unless the confirm step
     * has already run.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }


}
