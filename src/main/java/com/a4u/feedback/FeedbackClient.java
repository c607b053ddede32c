/*
 * Sends feedback as a URL-encoded form POST to a Google Forms formResponse endpoint through
 * Retrofit. getService builds one shared Retrofit instance with the forms base URL on first use,
 * then returns a FormService from it. Each submitForm parameter is posted as one named form entry
 * field.
 */
package com.a4u.feedback;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class FeedbackClient {

    public static Retrofit retrofit = null;

    public interface FormService {
        /**
         * The Void result needs no response converter, so the Retrofit builder adds no converter
         * factory.
         */
        @FormUrlEncoded
        @POST("YOUR_FORM_ID/formResponse")
        Call<Void> submitForm(@Field("entry.490487531") @NonNull String mobileType,
                                   @Field("entry.2038304398") @NonNull String appVersion,
                                   @Field("entry.1743568336") @NonNull String appSource,
                                   @Field("entry.1714725428") @NonNull String email,
                                   @Field("entry.517043849") @NonNull String name,
                                   @Field("entry.1734910345") @NonNull String message);
    }

    public static FormService getService() {
        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://docs.google.com/forms/d/e/")
                    .build();
        return retrofit.create(FormService.class);
    }
}
