package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renmetro.callrecorder.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ads.AppConfigUtils;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * SendGrid's v3 mail send API: the bearer is the Authorization header value as configured
 * ("Bearer " and the key); an accepted mail answers 202.
 */
public class SendGridClient {

    public static String baseUrl = "https://api.sendgrid.com/";

    public interface SendGridService {
        @POST("v3/mail/send")
        Call<Void> sendMail(@Header("Authorization") String bearer, @Body MailRequest request);
    }

    public static SendGridService getService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // ForgotPassword's callbacks touch views; Retrofit picks the main thread by itself only on a Dalvik VM
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SendGridService.class);
    }

    public static class Address {
        public final String email;
        public final String name;

        public Address(String email, String name) {
            this.email = email;
            this.name = name;
        }
    }

    public static class Content {
        public final String type = "text/plain";
        public final String value;

        public Content(String value) {
            this.value = value;
        }
    }

    /**
     * The code mail to the security email, from the app's G Suite account.
     */
    public static class MailRequest {
        public final List<Map<String, List<Address>>> personalizations;
        public final Address from;
        public final String subject;
        public final List<Content> content;

        public MailRequest(Context context) {
            personalizations = Collections.singletonList(Collections.singletonMap("to",
                    Collections.singletonList(new Address(AppPreferences.getString("security_email", null), null))));
            from = new Address(AppConfigUtils.getGsuiteUsername(), context.getString(R.string.reset_password));
            subject = context.getString(R.string.app_name);
            content = Collections.singletonList(new Content(context.getString(R.string.reset_password_mail_content_2,
                    AppPreferences.getString("verification_code", null))));
        }
    }
}
