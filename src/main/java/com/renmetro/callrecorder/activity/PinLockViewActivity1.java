/*
 * Runs a four-digit PIN pad in one of two modes, chosen on every completed entry by the boolean
 * "pinlocker" in its own preferences file. While that flag is false, PinSetupListener runs a
 * two-entry setup. The first entry is kept in the pin field, and a matching second entry writes
 * pin_code to "MyPreferences", records the lock type, sets the flag and opens DrawerActivity. Once
 * the flag is true, each entry is compared with the stored pin_code, and a match opens
 * DrawerActivity. The listener and onCreate share the prefs, editor and pin fields. Resets and
 * saves are posted through Handlers, so they run on the main thread after fixed delays.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.renmetro.callrecorder.R;
import com.app.common.CallFilterPrefs;
import com.app.support.ResourceHelper;

public class PinLockViewActivity1 extends AppCompatActivity  {

    /**
     * One listener instance serves the pad; registering it again in onCreate replaces the same
     * reference rather than adding callbacks.
     */
    public final PinSetupListener pinListener = new PinSetupListener();

    public SharedPreferences prefs;
    public TextView statusText;
    public PinLockView pinLockView;

    public IndicatorDots indicatorDots;
    public SharedPreferences.Editor editor;
    /**
     * Holds the first setup entry until a second one is compared with it; it lives only in this
     * activity instance, so a recreated activity starts setup over.
     */
    public String pin = null;

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before content is set, which is why this comes
        // ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pin_lock_view);

        FrameLayout adaptiveBanner=findViewById(R.id.adaptive_banner);
        adaptiveBanner.setVisibility(View.VISIBLE);

        statusText = findViewById(R.id.tv);
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(pinListener);
        // "MyPreferences" holds pin_code and the Attempts entry; the single editor created here is
        // reused by every listener callback.
        prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = prefs.edit();
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);

        indicatorDots = findViewById(R.id.indicator_dots);
        // With length four the library reports completion with four-character strings, which is
        // what the length check in onComplete relies on.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ResourceHelper.getColor(this, R.color.black));
        indicatorDots.setIndicatorType(2);

        // Attaches the dots looked up just above, so each typed digit is mirrored by one
        // indicator.
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        pinLockView.setDeleteButtonDrawable(ResourceHelper.DrawableHelper.getDrawable(this, R.drawable.cancel_black));
        CardView back=findViewById(R.id.back);
        // The back card goes through onBackButtonClick, which ends in the default back behaviour
        // and closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick(v);
            }
        });
    }


    public void onBackButtonClick(View v) {
        onBackPressed();
    }

    // While no PIN is locked in, the first entry is remembered and the second one confirms it;
    // afterwards every entry is checked against the saved PIN.
    public final class PinSetupListener implements PinLockListener {
        @SuppressLint("WrongConstant")
        @Override
        public final void onComplete(String pinComplete) {
            // Only full four-digit entries go further; anything shorter does nothing here.
            if (pinComplete.length() == 4) {
                // Marks the pad inactive, not clickable and disabled while the delayed reset and
                // checks below are pending.
                pinLockView.setActivated(false);
                pinLockView.setClickable(false);
                pinLockView.setEnabled(false);
                // Clears the entered digits 700 ms later; Handler() binds to the calling thread's
                // looper, the main thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pinLockView.resetPinLockView();
                    }
                }, 700);

                // Defaults to an empty string when no PIN has been saved; in unlock mode that
                // empty value can never equal a four-digit entry.
                String pass = prefs.getString("pin_code", "");
                SharedPreferences pinLockerPrefs = getSharedPreferences("pinlocker", MODE_PRIVATE);
                // False until a setup has been confirmed, so this value alone decides between the
                // setup path and the unlock path.
                boolean isPinLocker = pinLockerPrefs.getBoolean("pinlocker", false);

                if (!isPinLocker) {
                    // First entry of a setup: after 900 ms the whole "MyPreferences" file is
                    // wiped, the entry is remembered, and the user is asked to repeat it.
                    if (pin == null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // clear() drops every key in "MyPreferences", including any
                                // earlier pin_code and Attempts, before the new PIN is confirmed.
                                editor.clear().commit();
                                pin = pinComplete;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pinLockView.resetPinLockView();
                                    }
                                }, 700);
                                Toast.makeText(PinLockViewActivity1.this, "Confirm your pin", Toast.LENGTH_SHORT).show();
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
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The put and the remove are written together by the commit on the
                                // next line; the later commit has nothing left pending.
                                editor.putString("pin_code", pinComplete);
                                editor.remove("Attempts").commit();
                                editor.commit();
                                Toast.makeText(PinLockViewActivity1.this, "Successfully Set", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PinLockViewActivity1.this, DrawerActivity.class);

                                CallFilterPrefs.saveLockType(PinLockViewActivity1.this, "pin");
                                startActivity(intent);
                                // finish() only schedules the close, so the preference writes
                                // after it in this runnable still run.
                                finish();
                                SharedPreferences sharedPreferences = PinLockViewActivity1.this.getSharedPreferences("pinlocker", MODE_PRIVATE);
                                SharedPreferences.Editor pinLockerEditor = sharedPreferences.edit();
                                // Setting the flag turns every later visit to this screen into
                                // unlock mode, which checks against the pin_code saved above.
                                pinLockerEditor.putBoolean("pinlocker", true);
                                pinLockerEditor.apply();

                                SharedPreferences settingsPrefs = PinLockViewActivity1.this.getSharedPreferences("settings_pref", MODE_PRIVATE);
                                SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                                settingsEditor.putBoolean("shareIntes", true);
                                settingsEditor.apply();
                                boolean isShareIntent = settingsPrefs.getBoolean("shareIntes", false);
                                if (!isShareIntent) {

                                    editor.putString("pin_code", pinComplete);
                                    editor.remove("Attempts").commit();
                                    editor.commit();
                                    Toast.makeText(PinLockViewActivity1.this, "Successfully Set", Toast.LENGTH_SHORT).show();
                                    Intent intent1 = new Intent(PinLockViewActivity1.this, DrawerActivity.class);
                                    CallFilterPrefs.saveLockType(PinLockViewActivity1.this, "pin");
                                    startActivity(intent1);
                                    finish();
                                    SharedPreferences sharedPreferences1 = PinLockViewActivity1.this.getSharedPreferences("pinlocker", MODE_PRIVATE);
                                    SharedPreferences.Editor pinLockerEditor1 = sharedPreferences1.edit();
                                    pinLockerEditor1.putBoolean("pinlocker", true);
                                    pinLockerEditor1.apply();

                                    SharedPreferences settingsPrefs1 = PinLockViewActivity1.this.getSharedPreferences("settings_pref", MODE_PRIVATE);
                                    SharedPreferences.Editor settingsEditor1 = settingsPrefs1.edit();
                                    settingsEditor1.putBoolean("shareIntes", false);
                                    settingsEditor1.apply();
                                }
                            }
                        }, 900);

                    } else {
                        // On a mismatched confirmation the remembered first entry is kept, so the
                        // user only has to repeat the confirmation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pinLockView.resetPinLockView();

                            }
                        }, 700);
                        // Unlike the success toasts, this one is shown at once rather than after
                        // the delayed reset.
                        Toast.makeText(PinLockViewActivity1.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Unlock mode compares the entry with the saved pin_code; on a match the
                    // screen opens DrawerActivity and closes itself without a delay.
                    if (pass.equals(pinComplete)) {
                        Toast.makeText(PinLockViewActivity1.this, "Password Matched", Toast.LENGTH_SHORT).show();
                        // A correct PIN drops any stored Attempts entry from "MyPreferences".
                        editor.remove("Attempts").commit();
                        Intent intent = new Intent(PinLockViewActivity1.this, DrawerActivity.class);
                        startActivity(intent);
                        finish();

                    } else {

                        // A wrong PIN in unlock mode is cleared after 900 ms, on top of the 700 ms
                        // reset queued above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pinLockView.resetPinLockView();

                            }
                        }, 900);

                        Toast.makeText(PinLockViewActivity1.this, "Password Wrong", Toast.LENGTH_SHORT).show();

                    }

                }

            }
        }

        /**
         * Intermediate digit changes and an emptied pad need no handling here; both callbacks
         * exist only because PinLockListener declares them.
         */
        @Override
        public final void onPinChange() {

        }

        @Override
        public final void onEmpty() {

        }
    }

    /**
     * Keeps the default back behaviour, which finishes this activity.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();

    }

}
