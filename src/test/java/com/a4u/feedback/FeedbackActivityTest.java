package com.a4u.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void postsTheFormFieldsAndClosesOnSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        FeedbackClient.retrofit = new Retrofit.Builder().baseUrl(server.url("/")).build();
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            activity.sendButton.performClick();
            assertTrue(activity.messageInput.getError() != null);
            assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

            activity.nameInput.setText("Ann");
            activity.emailInput.setText("ann@mail.test");
            activity.messageInput.setText("Works well");
            activity.sendButton.performClick();
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("/YOUR_FORM_ID/formResponse", request.getPath());
            String body = request.getBody().readUtf8();
            for (String field : new String[]{"entry.517043849=Ann", "entry.1714725428=ann%40mail.test",
                    "entry.1734910345=Works%20well", "entry.2038304398=1.0",
                    "entry.1743568336=com.renmetro.callrecorder",
                    "entry.490487531=" + URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL, "UTF-8").replace("+", "%20")}) {
                assertTrue(body, body.contains(field));
            }
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
        } finally {
            FeedbackClient.retrofit = null;
            server.shutdown();
        }
    }
}
