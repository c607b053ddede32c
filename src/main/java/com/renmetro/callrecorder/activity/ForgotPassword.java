/*
 * Lets a user who forgot the app's PIN reset it by requesting a random eight-character code and
 * typing it back. Pressing send stores a fresh code in AppPreferences and tries up to four senders
 * in turn: SendResetMailTask, then ResetPasswordClient, MailSender and SendGridClient. Each sender
 * is reached only when the one before it fails or returns an unexpected status. The first success
 * enables the code form, and if every sender fails an error dialog is shown. The four in-flight
 * handles are shared fields, so each stage cancels its own earlier request and onDestroy cancels
 * all of them.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.renmetro.callrecorder.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import app.core.AppPreferences;
import app.core.MailSender;
import app.core.PinLock;
import app.core.ResetPasswordClient;
import app.core.SendGridClient;
import app.core.SendResetMailTask;

import app.ads.AppConfigUtils;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends BaseActivity {

    /**
     * Alphabet for generateRandomCode: 26 uppercase letters, 26 lowercase letters and 10 digits,
     * 62 characters in all; index 61 is '0'.
     */
    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    public final Random random = new SecureRandom();

    /**
     * Posted one second after a wrong code so the error text clears by itself.
     */
    public final Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            resetCodeLayout.setError(null);
        }
    };

    public Button sendCodeButton;
    public EditText resetCodeInput;
    public TextInputLayout resetCodeLayout;
    public Button resetPasswordButton;

    /**
     * Handles to the pending work of each fallback stage. Each is nulled when its callback runs,
     * so a non-null value means the work is still in flight; it is cancelled before that stage
     * restarts and again in onDestroy.
     */
    public AsyncTask codeTask;
    public Call<Void> emailCheckCall;
    public Call<Void> codeRequestCall;
    public Call<Void> resetMailCall;
    /**
     * Built on the first show and reused for later shows; it is not cancelable, so the user cannot
     * dismiss it while the chain runs.
     */
    public AlertDialog loadingDialog;

    /**
     * The new code is saved before any sender starts because sendResetMail reads it back from
     * AppPreferences. A task left over from an earlier press is cancelled so that two result
     * callbacks cannot race.
     */
    private void onSendCodeClicked(View view) {
        AppPreferences.putString("verification_code", generateRandomCode());
        showLoadingDialog();
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
        codeTask = new SendResetMailTask(this, success -> onCodeCheckResult(success)).execute();
    }

    /**
     * Result of the first stage. The isFinishing check keeps a late callback from touching views
     * or starting network calls while the activity is closing. Any failure moves the chain on to
     * checkSecurityEmail.
     */
    private void onCodeCheckResult(boolean success) {
        codeTask = null;
        if (isFinishing()) return;
        if (success) {
            dismissLoadingDialog();
            setFormEnabled(true);
            return;
        }
        // Fall back to the remote services when the task did not succeed
        checkSecurityEmail();
    }

    /**
     * Removing the pending clear first restarts the one-second timer on repeated failures, so an
     * older post cannot wipe a newer error early. On a match the code is removed so it cannot be
     * reused, and CLEAR_TASK keeps Back from returning to this screen.
     */
    private void onResetPasswordClicked(View view) {
        resetCodeLayout.removeCallbacks(clearErrorTask);
        if (resetCodeInput.getText().toString().equals(AppPreferences.getString("verification_code", ""))) {
            PinLock.deletePasscode();
            AppPreferences.removePreferences("verification_code");
            startActivity(new Intent(getApplicationContext(), PermissionsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            resetCodeLayout.setError(getString(R.string.msg_invalid_reset_code));
            resetCodeLayout.postDelayed(clearErrorTask, 1000L);
        }
    }

    /**
     * Second stage. Only HTTP 200 counts as success; any other status, or a network failure, falls
     * through to sendResetMail.
     */
    public final void checkSecurityEmail() {
        if (emailCheckCall != null) {
            emailCheckCall.cancel();
            emailCheckCall = null;
        }
        emailCheckCall = ResetPasswordClient.createService().sendResetRequest(new ResetPasswordClient.ResetPasswordRequest(this));
        emailCheckCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                emailCheckCall = null;
                if (!isFinishing()) {
                    sendResetMail();
                }
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                emailCheckCall = null;
                if (isFinishing()) return;
                if (response.code() == 200) {
                    dismissLoadingDialog();
                    setFormEnabled(true);
                    return;
                }
                sendResetMail();
            }
        });
    }

    /**
     * Third stage: mails the stored code to the saved security email, using the app name as the
     * subject and the reset_password string as the from argument. Only 200 is success; anything
     * else, including a network failure, moves on to requestVerificationCode.
     */
    public final void sendResetMail() {
        if (resetMailCall != null) {
            resetMailCall.cancel();
            resetMailCall = null;
        }
        String email = AppPreferences.getString("security_email", null);
        String subject = getString(R.string.app_name);
        String from = getString(R.string.reset_password);
        String content = getString(R.string.reset_password_mail_content_2, AppPreferences.getString("verification_code", null));
        resetMailCall = MailSender.getService().sendMail(email, subject, from, content, MailSender.getSenderInfo(this));
        resetMailCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                resetMailCall = null;
                if (!isFinishing()) {
                    requestVerificationCode();
                }
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                resetMailCall = null;
                if (isFinishing()) return;
                if (response.code() == 200) {
                    dismissLoadingDialog();
                    setFormEnabled(true);
                    return;
                }
                requestVerificationCode();
            }
        });
    }

    /**
     * Last stage. Here success is 202, not 200 as in the earlier stages. Any other status or a
     * failure ends the chain in showSendCodeError, and the loading dialog is dismissed on both
     * paths.
     */
    public final void requestVerificationCode() {
        if (codeRequestCall != null) {
            codeRequestCall.cancel();
            codeRequestCall = null;
        }
        codeRequestCall = SendGridClient.getService()
                .sendMail(AppConfigUtils.getSendgridBearer(), new SendGridClient.MailRequest(this));
        codeRequestCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                codeRequestCall = null;
                if (isFinishing()) return;
                dismissLoadingDialog();
                showSendCodeError();
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                codeRequestCall = null;
                if (isFinishing()) return;
                dismissLoadingDialog();
                if (response.code() == 202) {
                    setFormEnabled(true);
                } else {
                    showSendCodeError();
                }
            }
        });
    }

    /**
     * Clearing the stored code means no typed input can match a code that was never delivered.
     * Disabling the form switches the screen back to the state where Send is enabled again.
     */
    public final void showSendCodeError() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.msg_send_code_error)
                .setPositiveButton(R.string.ok, null)
                .show();
        AppPreferences.removePreferences("verification_code");
        setFormEnabled(false);
    }

    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialAlertDialogBuilder(this)
                    .setView(R.layout.dialog_loading)
                    .setCancelable(false)
                    .show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * true means a code is out: Send is disabled, while Reset and the input are enabled and the
     * input takes focus. false is the reverse. Disabled buttons get the 0xff757575 text color and
     * enabled ones get white.
     */
    public final void setFormEnabled(boolean enabled) {
        if (enabled) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(0xff757575);
            resetPasswordButton.setEnabled(true);
            resetPasswordButton.setTextColor(Color.WHITE);
            resetCodeInput.setEnabled(true);
            resetCodeInput.requestFocus();
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.WHITE);
            resetPasswordButton.setEnabled(false);
            resetPasswordButton.setTextColor(0xff757575);
            resetCodeInput.setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        sendCodeButton = findViewById(R.id.btn_send_code);
        resetCodeInput = findViewById(R.id.et_reset_code);
        resetCodeLayout = findViewById(R.id.til_reset_code);
        resetPasswordButton = findViewById(R.id.btn_reset_password);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText securityEmail = findViewById(R.id.et_security_email);
        securityEmail.setText(AppPreferences.getString("security_email", ""));
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onResetPasswordClicked(view);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onSendCodeClicked(view);
            }
        });
        // Opens in the code-entry state only when a code is already stored.
        setFormEnabled(!TextUtils.isEmpty(AppPreferences.getString("verification_code", "")));
    }

    @Override
    public void onDestroy() {
        // Every pending stage is cancelled so that no callback runs after destroy. The code is
        // then dropped, so a code is only accepted by the same activity instance that sent it.
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
        if (emailCheckCall != null) {
            emailCheckCall.cancel();
            emailCheckCall = null;
        }
        if (resetMailCall != null) {
            resetMailCall.cancel();
            resetMailCall = null;
        }
        if (codeRequestCall != null) {
            codeRequestCall.cancel();
            codeRequestCall = null;
        }
        dismissLoadingDialog();
        AppPreferences.removePreferences("verification_code");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow closes the screen, which leads to the onDestroy cleanup.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Eight draws from 62 characters give 62^8, about 2.18e14, possible codes; for example, draws
     * of 0, 26 and 61 yield 'A', 'a' and '0'.
     */
    public final String generateRandomCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }
}
