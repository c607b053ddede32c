package com.renmetro.callrecorder.activity;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.service.RecorderServiceQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.PinLock;

@RunWith(RobolectricTestRunner.class)
public class ScreensFlowTest {

    /** What a user grants on PermissionsActivity's steps: the runtime permissions, the battery exemption, the accessibility service. */
    public static void grantAll(String... denied) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RECORD_AUDIO, READ_CONTACTS, GET_ACCOUNTS, CALL_PHONE, READ_PHONE_STATE);
        shadowOf(app).denyPermissions(denied);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, RecorderServiceQ.class).flattenToString());
    }

    static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherGoesThroughSplashOfferToMainAndLaterStraightOn() {
        grantAll();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        assertTrue(permissions.isFinishing());
        Intent splashIntent = started(permissions, SplashActivity.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        splash.findViewById(R.id.btn_cancel).performClick();
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        started(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void withPinSplashOpensMainOnlyAfterTheRightPin() {
        PinLock.writePasscode("1234");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent unlock = started(splash, PinSelfUnlock.class);

        PinSelfUnlock pin = Robolectric.buildActivity(PinSelfUnlock.class, unlock).setup().get();
        for (int digit : new int[] {1, 1, 1, 1}) pin.onDigitPressed(digit);
        TextView intro = pin.findViewById(R.id.tv_lock_intro);
        assertEquals(pin.getString(R.string.pin_does_not_match), intro.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(pin.getString(R.string.enter_pin), intro.getText().toString());
        assertFalse(pin.isFinishing());

        for (int digit : new int[] {1, 2, 3, 4}) pin.onDigitPressed(digit);
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(splash).receiveResult(unlock, Activity.RESULT_OK, null);
        started(splash, MainActivity.class);
    }

    @Test
    public void deniedPermissionKeepsItsStepAndShowsTheDenyDialog() {
        grantAll(RECORD_AUDIO);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        activity.findViewById(R.id.btn_grant_permissions).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[5]);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissions_deny_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());

        // back from the settings still denied: the same step asks again
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }
}
