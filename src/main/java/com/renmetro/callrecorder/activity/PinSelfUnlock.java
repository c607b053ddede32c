/*
 * Collects a four-digit PIN from a DialpadView and mirrors progress in a PasscodeView. The fourth
 * digit triggers PinLock.matches. On a match it removes the verification_code preference and
 * finishes with RESULT_OK. Otherwise it shows a mismatch message and clears the entry 500 ms
 * later.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.widget.DialpadView;
import com.renmetro.callrecorder.widget.PasscodeView;

import app.core.AppPreferences;
import app.core.PinLock;

public class PinSelfUnlock extends BaseActivity implements DialpadView.DialpadListener {

    /**
     * The no-argument Handler binds to the creating thread, here the main thread, so the reset
     * touches views safely.
     */
    private final Handler handler = new Handler();
    private TextView introTextView;
    private PasscodeView passcodeView;
    private DialpadView dialpadView;
    private StringBuilder enteredPin = new StringBuilder();
    /**
     * Replaces the builder and disables backspace, returning to the empty-entry state.
     */
    private final Runnable resetPinTask = new Runnable() {
        @Override
        public void run() {
            enteredPin = new StringBuilder();
            passcodeView.setSelectedCount(0);
            dialpadView.setBackspaceEnabled(false);

            introTextView.setText(R.string.enter_pin);
        }
    };

    /**
     * Returns true only for the forgot-password item, so PopupMenu treats other items as
     * unhandled.
     */
    private boolean onOverflowItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_forgot_password) {
            startActivity(new Intent(this, ForgotPassword.class));
        } else {
            return false;
        }

        return true;
    }

    private void showOverflowMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.unlock_popup);
        popupMenu.setOnMenuItemClickListener(this::onOverflowItemSelected);
        popupMenu.show();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_pin);
        introTextView = findViewById(R.id.tv_lock_intro);
        passcodeView = findViewById(R.id.passcode_view);
        dialpadView = findViewById(R.id.dialpad_view);

        findViewById(R.id.btn_more).setOnClickListener(this::showOverflowMenu);
        dialpadView.setOnButtonClickListener(this);
    }

    @Override
    public void onDigitPressed(int digit) {
        // Presses past four digits are ignored. For example, after a wrong 1-2-3-4 the entry stays
        // at length 4 until the delayed reset, so extra digits do nothing.
        if (enteredPin.length() < 4) {
            enteredPin.append(digit);
            passcodeView.setSelectedCount(enteredPin.length());

            if (enteredPin.length() == 4) {
                if (PinLock.matches(enteredPin.toString())) {
                    AppPreferences.removePreferences("verification_code");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    introTextView.setText(R.string.pin_does_not_match);
                    handler.postDelayed(resetPinTask, 500);
                }
            }
        }

        dialpadView.setBackspaceEnabled(enteredPin.length() > 0);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onBackspace() {
        if (enteredPin.length() > 0) {
            enteredPin.deleteCharAt(enteredPin.length() - 1);
            passcodeView.setSelectedCount(enteredPin.length());
        }

        dialpadView.setBackspaceEnabled(enteredPin.length() > 0);
    }
}
