package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import access.AccessState;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import initialization.AdSdkInitializer;

/**
 * Static helpers that read remote config values with local fallbacks, and that set up ads and
 * store links.
 */
public class AppConfigUtils {

    public static void activateFetchedConfig(Task<Void> task) {
        if (task.isSuccessful()) {
            FirebaseRemoteConfig.getInstance().activate();
        }
    }

    @NonNull
    public static List<model.CrossPromoApp> getMoreApps(@NonNull Context context) {
        try {
            return parseCrossPromoApps(context, FirebaseRemoteConfig.getInstance().getString("more_apps"));
        } catch (Exception e) {
            // Used when the remote lookup throws. It repeats the built-in list in
            // parseCrossPromoApps, so keep the two in step.
            return parseCrossPromoApps(context, "[ " +
                    "  { " +
                    "    \"appName\": \"Flashlight\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/DsM6s6jIYeIA-q2vCN_ScxDW41RmxEUWUf8Pd7kXq1D6Gbaph-DEISMgVpAHXvDZKbc=s180-rw\", " +
                    "    \"packageName\": \"net.com.flash2018\" " +
                    "  }, " +
                    "  { " +
                    "    \"appName\": \"Call recording\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/bnytgGgKciItzwAD0cqmYmUu1dDBAm1o2MHvUN3jqOjKY50GXKUN33gfgHiMGrZm6Q=s180-rw\", " +
                    "    \"packageName\": \"comt.enregistrementapple2019.callrecorder2019\" " +
                    "  }, " +
                    "  { " +
                    "    \"appName\": \"Archery射箭\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/2VKoMSSGWtu1BqvpHB01uZsVnRaYuJc6xSGxbq-TSw5ZsUQIsOp6bjbDuypY1jreLg=s180-rw\", " +
                    "    \"packageName\": \"com.tirballon.archerkinglove\" " +
                    "  } " +
                    "]\n");
        }
    }

    @NonNull
    public static List<model.CrossPromoApp> parseCrossPromoApps(@NonNull Context context, String json) {
        // Fall back to the built-in list when no remote list is set
        if (TextUtils.isEmpty(json)) {
            json = "[ " +
                    "  { " +
                    "    \"appName\": \"Flashlight\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/DsM6s6jIYeIA-q2vCN_ScxDW41RmxEUWUf8Pd7kXq1D6Gbaph-DEISMgVpAHXvDZKbc=s180-rw\", " +
                    "    \"packageName\": \"net.com.flash2018\" " +
                    "  }, " +
                    "  { " +
                    "    \"appName\": \"Call recording\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/bnytgGgKciItzwAD0cqmYmUu1dDBAm1o2MHvUN3jqOjKY50GXKUN33gfgHiMGrZm6Q=s180-rw\", " +
                    "    \"packageName\": \"comt.enregistrementapple2019.callrecorder2019\" " +
                    "  }, " +
                    "  { " +
                    "    \"appName\": \"Archery射箭\", " +
                    "    \"iconUrl\": \"https://play-lh.googleusercontent.com/2VKoMSSGWtu1BqvpHB01uZsVnRaYuJc6xSGxbq-TSw5ZsUQIsOp6bjbDuypY1jreLg=s180-rw\", " +
                    "    \"packageName\": \"com.tirballon.archerkinglove\" " +
                    "  } " +
                    "]\n";
        }
        try {
            List<model.CrossPromoApp> apps = new Gson().fromJson(json, new TypeToken<List<model.CrossPromoApp>>() {
            }.getType());
            // Gson returns null rather than throwing for input such as "null", so this keeps the
            // @NonNull promise.
            if (apps == null) {
                return new ArrayList<>();
            }

            // Do not promote the running app itself
            for (int i = apps.size() - 1; i >= 0; --i) {
                if (context.getPackageName().equals(apps.get(i).getPackageName())) {
                    apps.remove(i);
                }
            }

            return apps;
        } catch (Exception e) {
            // Malformed JSON gives an empty list, not the built-in one.
            return new ArrayList<>();
        }
    }

    public static List<String> getExcludedPhoneNumberIds() {
        try {
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove items. An
            // empty remote value gives a list holding one empty string, not an empty list.
            return Arrays.asList(FirebaseRemoteConfig.getInstance().getString("phone_number_id_not_contains").split(","));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<String> getPhoneNumberResIds() {
        try {
            // Same splitting rules as getExcludedPhoneNumberIds: fixed-size, and an empty value
            // gives one empty entry.
            return Arrays.asList(FirebaseRemoteConfig.getInstance().getString("phone_number_res_ids").split(","));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns an empty string on any failure, never null from this path.
     */
    public static String getGsuitePassword() {
        try {
            return FirebaseRemoteConfig.getInstance().getString("gsuit_password");
        } catch (Exception e) {
            return "";
        }
    }

    public static long getInterstitialFrequency(Context context) {
        long interval;
        try {
            // Each app reads its own key: the package name with dots and whitespace removed is
            // appended, so "com.example.app" reads "interstitial_frequency_comexampleapp".
            interval = FirebaseRemoteConfig.getInstance().getLong("interstitial_frequency_" + context.getPackageName().replaceAll("[\\s.]", ""));
        } catch (Exception e) {
            interval = 0;
        }
        // A missing, failed, zero or negative value all fall back to 90_000, so callers never get
        // an interval of zero or below.
        if (interval <= 0) {
            interval = 90_000;
        }
        return interval;
    }

    public static String getGsuiteUsername() {
        try {
            return FirebaseRemoteConfig.getInstance().getString("gsuit_username");
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    public static AccessState getAdsConfig(@NonNull Context context) {
        AccessState adsConfig;
        try {
            // The key is built the same way as in getInterstitialFrequency.
            adsConfig = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("ads_config_" + context.getPackageName().replaceAll("[\\s.]", "")), AccessState.class);
        } catch (Exception e) {
            adsConfig = new AccessState("01042022", "01042022", "01042022");
        }

        // Gson can return null for an empty or "null" value. Both that case and a thrown exception
        // give the same default.
        if (adsConfig == null) {
            adsConfig = new AccessState("01042022", "01042022", "01042022");
        }

        return adsConfig;
    }

    public static boolean isNetworkConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service may be unavailable, which is treated as no connection.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isProVersionPurchased(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_pro_version_purchased", false);
    }

    public static void initAds(@NonNull Context context) {
        AdSdkInitializer.initialize(context);

        StartAppSDK.init(context, "", false);
        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Written after StartAppSDK.init, into the SDK's own preferences file.
        context.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("consentApc", true)
                .apply();
        // Config setup failures are caught here so they cannot stop ad initialization.
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43_200L).build();
            // activateFetchedConfig is registered to run when this call's task finishes.
            remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(AppConfigUtils::activateFetchedConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setProVersionPurchased(@NonNull Context context, boolean purchased) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("is_pro_version_purchased", purchased)
                .apply();
    }

    public static void openStoreListing(@NonNull Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. Setting the
            // package limits this first attempt to the Play Store app.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .setPackage("com.android.vending")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                // Reached when the store app cannot handle the intent; opens the web listing
                // instead. If both attempts fail, the error is only logged.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string on any failure.
     */
    public static String getSendgridBearer() {
        try {
            return FirebaseRemoteConfig.getInstance().getString("sendgrid_bearer");
        } catch (Exception e) {
            return "";
        }
    }
}
