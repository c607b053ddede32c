package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's reset-password server: given the security email and the verification code, it mails
 * the code and answers 200.
 */
public class ResetPasswordClient {

    public static String baseUrl = "https://reset.example/api/";

    public interface ResetPasswordService {
        @POST("reset-password")
        Call<Void> sendResetRequest(@Body ResetPasswordRequest request);
    }

    public static ResetPasswordService createService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // ForgotPassword's callbacks touch views; Retrofit picks the main thread by itself only on a Dalvik VM
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ResetPasswordService.class);
    }

    public static class ResetPasswordRequest {
        public final String email;
        public final String code;
        public final String app;

        public ResetPasswordRequest(Context context) {
            email = AppPreferences.getString("security_email", null);
            code = AppPreferences.getString("verification_code", null);
            app = context.getPackageName();
        }
    }
}
