/*
 * Gate after the permission screen. On Pie it may start the recorder, then it takes one of three
 * paths: PIN entry via PinSelfUnlock, a prompt to set up a PIN, or MainActivity after showAd.
 * Every route to MainActivity goes through openMainActivity, which forwards play_last_recording
 * and finishes.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.service.RecorderServiceP;
import com.renmetro.callrecorder.service.RecorderServiceQ;

import app.core.AppPreferences;
import app.core.PinLock;

public class SplashActivity extends BaseActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);

        // The recorder is started only while the accessibility service is off; PermissionsActivity
        // stops it once that service is enabled.
        if (RecorderServiceP.isAndroidPie() && !RecorderServiceQ.isAccessibilityServiceEnabled(this)) {
            RecorderServiceP.startRecorder(this);
        }

        // A stored passcode takes priority. The return skips the setup prompt, and the flow
        // resumes at request code 14.
        if (PinLock.hasPasscode()) {
            startActivityForResult(new Intent(this, PinSelfUnlock.class), 14);
            return;
        }

        // The prompt defaults to shown until skipSetupPassword stores false.
        boolean showSetupPassword = AppPreferences.getBoolean("show_setup_password", true);
        if (showSetupPassword) {
            setContentView(R.layout.activity_splash);
            setSupportActionBar(findViewById(R.id.toolbar));

            findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelSetupClicked);
            findViewById(R.id.btn_ok).setOnClickListener(this::onSetupClicked);
        } else {
            showAd(this::onSetupChecked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The prompt is retired only if CreatePin left a passcode; otherwise the splash layout
            // stays for another try.
            case 13: {
                if (PinLock.hasPasscode()) {
                   skipSetupPassword();
                }
                break;
            }

            case 14: {
                // Any other result, such as backing out of PIN entry, finishes without reaching
                // MainActivity.
                if (resultCode == RESULT_OK) {
                    showAd(this::onUnlockChecked);
                } else {
                    finish();
                }

                break;
            }
        }
    }

    private void openMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.putExtra("play_last_recording", getIntent().getBooleanExtra("play_last_recording", false));
        startActivity(mainActivity);
        finish();
    }

    /**
     * MainActivity opens whether or not an ad was shown.
     */
    private void onUnlockChecked(boolean adShown) {
        openMainActivity();
    }

    private void onCancelSetupClicked(View view) {
        skipSetupPassword();
    }

    private void skipSetupPassword() {
        AppPreferences.putBoolean("show_setup_password", false);
        openMainActivity();
    }

    private void onSetupClicked(View view) {
        startActivityForResult(new Intent(this, CreatePin.class), 13);
    }

    private void onSetupChecked(boolean adShown) {
        openMainActivity();
    }
}
