/*
 * Collects a four-digit PIN twice on a dialpad and, when both entries match, stores it through
 * PinLock and finishes with RESULT_OK. The first complete entry is kept in firstPin and the dots
 * are cleared for confirmation. A mismatch shows an error, and after 500 ms resetRunnable clears
 * only the current entry, so the user retries against the same first PIN. reset, enabled once a
 * first PIN exists, starts over from the beginning. Ads are turned off while no passcode is
 * stored.
 */
package com.renmetro.callrecorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.widget.DialpadView;
import com.renmetro.callrecorder.widget.PasscodeView;

import app.core.PinLock;

/**
 * A simple activity used to create the app lock passcode.
 */
public class CreatePin extends BaseActivity implements DialpadView.DialpadListener {

    public TextView introText;
    public PasscodeView passcodeView;
    public DialpadView dialpadView;
    /**
     * Set after a mismatch so resetRunnable restores the confirm prompt rather than the
     * first-entry prompt.
     */
    public boolean confirming;
    public StringBuilder pinBuilder = new StringBuilder();
    public String firstPin;

    public final Handler handler = new Handler();
    /**
     * Clears only the digits being typed; firstPin is kept so the next four digits are compared
     * with it again.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            pinBuilder = new StringBuilder();
            passcodeView.setSelectedCount(0);
            dialpadView.setBackspaceEnabled(false);
            introText.setText(confirming ? R.string.confirm_pin : R.string.enter_pin);
        }
    };

    @Override
    public void reset() {
        confirming = false;
        pinBuilder = new StringBuilder();
        firstPin = null;
        introText.setText(R.string.enter_pin);
        dialpadView.setResetEnabled(false);
        dialpadView.setBackspaceEnabled(false);
        passcodeView.setSelectedCount(0);
    }

    @Override
    public void onDigitPressed(int digit) {
        // Digits beyond four are ignored. While a mismatch reset is pending the builder stays
        // full, so presses in that half second are dropped.
        if (pinBuilder.length() < 4) {
            pinBuilder.append(digit);
            passcodeView.setSelectedCount(pinBuilder.length());

            if (pinBuilder.length() == 4) {
                if (firstPin == null) {
                    introText.setText(R.string.confirm_pin);
                    dialpadView.setResetEnabled(true);
                    passcodeView.setSelectedCount(0);
                    firstPin = pinBuilder.toString();
                    pinBuilder = new StringBuilder();
                } else if (firstPin.equals(pinBuilder.toString())) {
                    PinLock.writePasscode(pinBuilder.toString());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    confirming = true;
                    introText.setText(R.string.pin_does_not_match);
                    handler.postDelayed(resetRunnable, 500);
                }
            }
        }
        // Backspace is enabled only while the current entry has digits, so it turns off again once
        // the first PIN is stored and cleared.
        dialpadView.setBackspaceEnabled(pinBuilder.length() > 0);
    }

    @Override
    public void onBackspace() {
        if (pinBuilder.length() > 0) {
            pinBuilder.deleteCharAt(pinBuilder.length() - 1);
            passcodeView.setSelectedCount(pinBuilder.length());
        }
        dialpadView.setBackspaceEnabled(pinBuilder.length() > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        introText = findViewById(R.id.tv_lock_intro);
        passcodeView = findViewById(R.id.passcode_view);
        dialpadView = findViewById(R.id.dialpad_view);
        findViewById(R.id.btn_more).setVisibility(View.GONE);

        // The check happens once at creation, so ads stay off for this screen when no passcode
        // existed at that point.
        if (!PinLock.hasPasscode()) {
            setAdsEnabled(false);
        }

        dialpadView.setOnButtonClickListener(this);
    }

}
