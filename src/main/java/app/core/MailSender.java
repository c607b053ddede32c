package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A mail relay: posts a form with the recipient, subject, sender name and text, and the sending
 * app; it answers 200 once the mail is sent.
 */
public class MailSender {

    public static String baseUrl = "https://mail.example/api/";

    public interface MailService {
        @FormUrlEncoded
        @POST("send")
        Call<Void> sendMail(@Field("to") String to, @Field("subject") String subject, @Field("from") String from,
                            @Field("content") String content, @Field("sender") String senderInfo);
    }

    public static MailService getService() {
        return new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(MailService.class);
    }

    public static String getSenderInfo(Context context) {
        return context.getPackageName();
    }
}
