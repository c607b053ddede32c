/*
 * Walks the user through the permissions the recorder needs. On creation it checks three groups:
 * the runtime permissions, the battery-optimization exemption and the accessibility service. It
 * queues a key for each missing group and marks each status row with a granted or denied icon. The
 * grant button acts on the head of the queue by launching the matching request or settings screen.
 * Each result handler re-checks that group, drops its key once it is satisfied, refreshes the
 * icons and moves on. When the queue is empty it starts SplashActivity and finishes.
 */
package com.renmetro.callrecorder.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.service.RecorderServiceP;
import com.renmetro.callrecorder.service.RecorderServiceQ;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.core.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;

public class PermissionsActivity extends AppCompatActivity {

    // Keys of the permission steps still waiting in the queue
    private static final String IGNORE_BATTERY_OPTIMIZATIONS = "com.a4u.permission.IGNORE_BATTERY_OPTIMIZATIONS";
    private static final String ACCESSIBILITY_SERVICE = "com.a4u.permission.ACCESSIBILITY_SERVICE";
    private static final String RUNTIME_PERMISSIONS = "com.a4u.permission.RUNTIME_PERMISSIONS";

    /**
     * Insertion order in onCreate (runtime, battery, accessibility) fixes the order the user sees,
     * because handleNextPendingPermission always reads index 0. A declined step keeps its key at
     * the head, so it is offered again on the next pass.
     */
    private final List<String> pendingPermissions = new ArrayList<>();

    private TextView microphoneStatusView;
    private TextView contactsStatusView;
    private TextView phoneCallsStatusView;
    private TextView batteryStatusView;
    private TextView appConnectorStatusView;
    // Set when the matching settings screen could not be opened, so the step is skipped
    private boolean batteryFallbackUsed;
    private boolean accessibilityFallbackUsed;

    /**
     * Passing 0, 0 drops the exit animation, so the handoff to the next screen is immediate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_permissions);
        setTitle(R.string.permissions);
        setSupportActionBar(findViewById(R.id.toolbar));

        microphoneStatusView = findViewById(R.id.tv_microphone);
        contactsStatusView = findViewById(R.id.tv_contacts);
        phoneCallsStatusView = findViewById(R.id.tv_manage_phone_calls);
        batteryStatusView = findViewById(R.id.tv_ignore_battery_optimizations);
        appConnectorStatusView = findViewById(R.id.tv_app_connector);

        // Below Android 10, needsAccessibilityPermission is false and no accessibility step is
        // queued, so its card is hidden as well.
        if (!RecorderServiceQ.isAndroid10OrLater()) {
            View cvAppConnector = findViewById(R.id.cv_app_connector);
            cvAppConnector.setVisibility(View.GONE);
        }

        // The battery exemption only exists from API 23, where needsBatteryExemption can first
        // return true.
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            View cvIgnoreBatteryOptimizations = findViewById(R.id.cv_ignore_battery_optimizations);
            cvIgnoreBatteryOptimizations.setVisibility(View.GONE);
        }


        // All three runtime groups share one key because a single requestPermissions call asks for
        // all of them together.
        if (needsContactsPermission() || needsPhonePermission() || needsMicrophonePermission()) {
            pendingPermissions.add(RUNTIME_PERMISSIONS);
        }

        if (needsBatteryExemption()) {
            pendingPermissions.add(IGNORE_BATTERY_OPTIMIZATIONS);
        }

        if (needsAccessibilityPermission()) {
            pendingPermissions.add(ACCESSIBILITY_SERVICE);
        }

        updateRuntimePermissionIcons();
        updateBatteryIcon();
        updateAppConnectorIcon();

        // With nothing missing, this screen is skipped and the button listener is never attached.
        if (pendingPermissions.isEmpty()) {
            openSplashAndFinish();
        } else {
            findViewById(R.id.btn_grant_permissions).setOnClickListener(v -> handleNextPendingPermission());
        }
    }

    /**
     * Code 1 returns from battery settings, 2 from accessibility settings and 4 from app details
     * after a runtime denial. Each case re-checks live state and ignores resultCode and data, so
     * the fallbacks below can call this directly with RESULT_OK and null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (!needsBatteryExemption()) {
                    pendingPermissions.remove(IGNORE_BATTERY_OPTIMIZATIONS);
                }

                updateBatteryIcon();
                handleNextPendingPermission();
                break;
            }

            case 2: {
                if (!needsAccessibilityPermission()) {
                    pendingPermissions.remove(ACCESSIBILITY_SERVICE);
                    // SplashActivity starts this recorder on Pie only while the accessibility
                    // service is off, so it is stopped once that service is on.
                    RecorderServiceP.stopRecorder(this);
                }

                updateAppConnectorIcon();
                handleNextPendingPermission();
                break;
            }

            // If everything was granted in app details, the key is dropped. Otherwise
            // handleNextPendingPermission requests the runtime permissions again, which can lead
            // back to the deny dialog.
            case 4: {
                if (!needsMicrophonePermission() && !needsPhonePermission() && !needsContactsPermission()) {
                    pendingPermissions.remove(RUNTIME_PERMISSIONS);
                }

                updateRuntimePermissionIcons();
                handleNextPendingPermission();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                if (!needsMicrophonePermission() && !needsContactsPermission() && !needsPhonePermission()) {
                    pendingPermissions.remove(RUNTIME_PERMISSIONS);
                    handleNextPendingPermission();
                } else {
                    // Being non-cancelable, the dialog leaves only OK, which opens app details and
                    // returns as request code 4.
                    new MaterialAlertDialogBuilder(this)
                            .setMessage(R.string.permissions_deny_message)
                            .setPositiveButton(R.string.ok, this::openAppDetailsSettings)
                            .setCancelable(false)
                            .show();
                }

                updateRuntimePermissionIcons();
            }
        }
    }

    /**
     * Reads the head key without removing it. Only the result handlers remove keys after a
     * re-check, so each step repeats until it is satisfied or its fallback flag is set.
     */
    private void handleNextPendingPermission() {
        if (pendingPermissions.isEmpty()) {
            openSplashAndFinish();
        } else {
            switch (pendingPermissions.get(0)) {
                case ACCESSIBILITY_SERVICE: {
                    showGuideDialog(R.layout.dialog_accessibility_guide, this::openAccessibilitySettings);
                    break;
                }
                
                case IGNORE_BATTERY_OPTIMIZATIONS: {
                    showGuideDialog(R.layout.dialog_battery_guide, this::openBatterySettings);
                    break;
                }

                case RUNTIME_PERMISSIONS: {
                    // These five match the needs* checks: READ_CONTACTS and GET_ACCOUNTS for
                    // contacts, CALL_PHONE and READ_PHONE_STATE for phone.
                    ActivityCompat.requestPermissions(this, new String[] {
                            RECORD_AUDIO,
                            READ_CONTACTS,
                            GET_ACCOUNTS,
                            CALL_PHONE,
                            READ_PHONE_STATE
                    }, 3);

                    break;
                }
            }
        }
    }

    /**
     * Forwards play_last_recording from the launching intent, defaulting to false, so the flag
     * survives this detour.
     */
    private void openSplashAndFinish() {
        Intent splash = new Intent(this, SplashActivity.class);
        splash.putExtra("play_last_recording", getIntent().getBooleanExtra("play_last_recording", false));
        startActivity(splash);
        finish();
    }

    /**
     * Only the end drawable is set; 0 leaves the other three sides empty.
     */
    private void updateBatteryIcon() {
        batteryStatusView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                needsBatteryExemption() ? R.drawable.ic_permission_denied : R.drawable.ic_permission_granted,
                0);
    }
    
    private void updateAppConnectorIcon() {
        appConnectorStatusView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                needsAccessibilityPermission() ? R.drawable.ic_permission_denied : R.drawable.ic_permission_granted,
                0);
    }

    private void updateRuntimePermissionIcons() {
        microphoneStatusView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                needsMicrophonePermission() ? R.drawable.ic_permission_denied : R.drawable.ic_permission_granted,
                0);
        contactsStatusView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                needsContactsPermission() ? R.drawable.ic_permission_denied : R.drawable.ic_permission_granted,
                0);
        phoneCallsStatusView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                needsPhonePermission() ? R.drawable.ic_permission_denied : R.drawable.ic_permission_granted,
                0);
    }

    /**
     * Returns false when the fallback is set or below Android 10, so the step then counts as done
     * even if the service is off.
     */
    private boolean needsAccessibilityPermission() {
        return !accessibilityFallbackUsed && RecorderServiceQ.isAndroid10OrLater()
                && !RecorderServiceQ.isAccessibilityServiceEnabled(this);
    }

    private boolean needsContactsPermission() {
        return !PermissionChecker.areAllGranted(this, READ_CONTACTS, GET_ACCOUNTS);
    }

    /**
     * The API check short-circuits before isIgnoringBatteryOptimizations, which exists only from
     * API 23.
     */
    private boolean needsBatteryExemption() {
        return !batteryFallbackUsed && VERSION.SDK_INT >= VERSION_CODES.M
                && !((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
    }

    private boolean needsMicrophonePermission() {
        return PermissionChecker.isPermissionDenied(this, RECORD_AUDIO);
    }

    private boolean needsPhonePermission() {
        return !PermissionChecker.areAllGranted(this, CALL_PHONE, READ_PHONE_STATE);
    }

    /**
     * The OK button only dismisses, and the next action runs from the dismiss listener. Closing
     * the dialog by back press or an outside tap therefore also continues to the settings screen.
     */
    private void showGuideDialog(int layoutId, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog dialog = new MaterialAlertDialogBuilder(PermissionsActivity.this)
                .setView(layoutId)
                .setOnDismissListener(onDismissListener)
                .show();
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * If no activity handles the request, the fallback flag makes needsBatteryExemption false and
     * the result path runs at once. That removes the key and advances the queue instead of showing
     * this guide again.
     */
    private void openBatterySettings(DialogInterface dialog) {
        try {
            startActivityForResult(
                    new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())),
                    1);
        } catch (ActivityNotFoundException e) {
            batteryFallbackUsed = true;
            onActivityResult(1, RESULT_OK, null);
        }
    }

    /**
     * The fallback works the same way as for the battery step, using request code 2.
     */
    private void openAccessibilitySettings(DialogInterface dialog) {
        try {
            startActivityForResult(
                    new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                    2);
        } catch (ActivityNotFoundException e) {
            accessibilityFallbackUsed = true;
            onActivityResult(2, RESULT_OK, null);
        }
    }

    /**
     * The result arrives in onActivityResult as code 4, where the runtime groups are re-checked.
     */
    private void openAppDetailsSettings(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), 4);
    }
}
