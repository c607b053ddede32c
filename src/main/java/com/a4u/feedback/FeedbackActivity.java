package com.a4u.feedback;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renmetro.callrecorder.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback form: name, email and message, posted to the feedback form service with the phone
 * model, the app version and the app it comes from.
 */
public class FeedbackActivity extends AppCompatActivity {

    public EditText nameInput;
    public EditText emailInput;
    public EditText messageInput;
    public Button sendButton;
    public Call<Void> sendCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.send_feedback);
        nameInput = findViewById(R.id.et_feedback_name);
        emailInput = findViewById(R.id.et_feedback_email);
        messageInput = findViewById(R.id.et_feedback_message);
        sendButton = findViewById(R.id.btn_send_feedback);
        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void onSendClicked(View view) {
        String message = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            messageInput.setError(getString(R.string.feedback_empty_message));
            return;
        }
        sendButton.setEnabled(false);
        sendCall = FeedbackClient.getService().submitForm(Build.MANUFACTURER + " " + Build.MODEL, getAppVersion(),
                getPackageName(), emailInput.getText().toString().trim(), nameInput.getText().toString().trim(), message);
        sendCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                runOnUiThread(() -> onSent(response.isSuccessful()));
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                runOnUiThread(() -> onSent(false));
            }
        });
    }

    private void onSent(boolean success) {
        sendCall = null;
        if (isFinishing()) return;
        Toast.makeText(this, success ? R.string.feedback_sent : R.string.feedback_failed, Toast.LENGTH_SHORT).show();
        if (success) {
            finish();
        } else {
            sendButton.setEnabled(true);
        }
    }

    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (sendCall != null) sendCall.cancel();
        super.onDestroy();
    }
}
