package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ResetMailClientsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppPreferences.putString("security_email", "owner@phone.test");
        AppPreferences.putString("verification_code", "Ab3dE5gH");
        FirebaseRemoteConfig.getInstance().values.put("gsuit_username", "app@mail.test");
        FirebaseRemoteConfig.getInstance().values.put("gsuit_password", "secret");
        server.start();
        String url = server.url("/").toString();
        ResetPasswordClient.baseUrl = url;
        SendGridClient.baseUrl = url;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        FirebaseRemoteConfig.getInstance().values.clear();
    }

    private boolean runTask() throws Exception {
        boolean[] result = new boolean[2];
        new SendResetMailTask(context, success -> {
            result[0] = true;
            result[1] = success;
        }).execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0]);
        return result[1];
    }

    @Test
    public void smtpTaskMailsTheCodeAndReportsFailures() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        greenMail.start();
        try {
            greenMail.setUser("app@mail.test", "secret");
            SendResetMailTask.smtpHost = "127.0.0.1";
            SendResetMailTask.smtpPort = greenMail.getSmtp().getPort();
            assertTrue(runTask());
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals("owner@phone.test", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("Ab3dE5gH"));

            FirebaseRemoteConfig.getInstance().values.put("gsuit_password", "wrong");
            assertFalse(runTask());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void httpClientsSendTheCodeToTheirServers() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        server.enqueue(new MockResponse().setResponseCode(202));

        assertEquals(200, ResetPasswordClient.createService()
                .sendResetRequest(new ResetPasswordClient.ResetPasswordRequest(context)).execute().code());
        RecordedRequest request = server.takeRequest();
        assertEquals("/reset-password", request.getPath());
        assertTrue(request.getBody().readUtf8().matches(".*\"email\":\"owner@phone.test\",\"code\":\"Ab3dE5gH\".*"));

        assertEquals(202, SendGridClient.getService().sendMail("Bearer key", new SendGridClient.MailRequest(context)).execute().code());
        request = server.takeRequest();
        assertEquals("/v3/mail/send", request.getPath());
        assertEquals("Bearer key", request.getHeader("Authorization"));
        String json = request.getBody().readUtf8();
        assertTrue(json, json.contains("\"personalizations\":[{\"to\":[{\"email\":\"owner@phone.test\"}]}]")
                && json.contains("\"from\":{\"email\":\"app@mail.test\"") && json.contains("Ab3dE5gH"));
    }
}
