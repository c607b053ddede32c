package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renmetro.callrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import app.core.AppPreferences;
import app.core.MailSender;
import app.core.PinLock;
import app.core.ResetPasswordClient;
import app.core.SendResetMailTask;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void firstStepOfTheChainThatSucceedsEnablesTheCodeEntry() throws Exception {
        try (ServerSocket closed = new ServerSocket(0); MockWebServer server = new MockWebServer()) {
            SendResetMailTask.smtpHost = "127.0.0.1";
            SendResetMailTask.smtpPort = closed.getLocalPort();
            closed.close();
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setResponseCode(200));
            ResetPasswordClient.baseUrl = server.url("/check/").toString();
            MailSender.baseUrl = server.url("/mail/").toString();
            AppPreferences.putString("security_email", "me@example.com");

            ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class).setup().get();
            assertFalse(activity.resetPasswordButton.isEnabled());
            activity.sendCodeButton.performClick();
            for (int i = 0; i < 200 && !activity.resetPasswordButton.isEnabled(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.resetPasswordButton.isEnabled());
            assertFalse(activity.sendCodeButton.isEnabled());
            assertEquals("/check/", server.takeRequest().getPath().substring(0, 7));
            String mail = server.takeRequest().getBody().readUtf8();
            assertTrue(mail.contains(AppPreferences.getString("verification_code", null)));
            assertEquals(2, server.getRequestCount());
        }
    }

    @Test
    public void rightCodeRemovesPinAndReopensTheLauncherWrongCodeShowsTheError() {
        PinLock.writePasscode("1234");
        AppPreferences.putString("verification_code", "Abc12345");
        ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        activity.resetCodeInput.setText("Abc00000");
        activity.resetPasswordButton.performClick();
        assertEquals(activity.getString(R.string.msg_invalid_reset_code), activity.resetCodeLayout.getError().toString());
        assertTrue(PinLock.hasPasscode());

        activity.resetCodeInput.setText("Abc12345");
        activity.resetPasswordButton.performClick();
        assertFalse(PinLock.hasPasscode());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
