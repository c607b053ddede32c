/*
 * Sets up app-wide services when the process starts and shows an app-open ad each time the app
 * comes back to the foreground. onCreate registers this object for both activity callbacks and
 * process lifecycle events, then initialises the lock, preferences, favourites store, theme and
 * ads. onActivityStarted keeps currentActivity pointing at the latest started screen, and onStart
 * hands that screen to AppOpenManager. AppOpenManager shows the ad it holds once, reports the end
 * of the ad through AdCompleteCallback and then drops the ad.
 */
package com.renmetro.callrecorder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AppConfigUtils;
import app.core.AppPreferences;
import app.core.AppPreferences.PrefKeys;
import app.core.AppPreferences.PrefValues;
import app.core.FavoriteDatabase;
import app.core.PinLock;
import com.app.common.AppLifecycleObserver;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks, AppLifecycleObserver {

    public AppOpenManager appOpenManager;
    public static MainApplication instance;
    public Activity currentActivity;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here means each activity started after this point reports to
        // onActivityStarted, which is where currentActivity comes from.
        registerActivityLifecycleCallbacks(this);
        // Must be set before AppOpenManager is first used below, because its static initializer
        // reads MainApplication.instance.
        instance = this;
        // Observe the whole process so onStart fires when the app comes to the foreground
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenManager = new AppOpenManager();
        PinLock.initialize(this);
        AppPreferences.initialize(this);
        FavoriteDatabase.initialize(this);
        // AppPreferences is initialised on the line above because updateTheme reads the stored
        // theme through it.
        updateTheme();
        AppConfigUtils.initAds(this);

    }

    /**
     * Applies the stored theme choice: light, dark, or the system's when none is stored.
     */
    public static void updateTheme() {
        String theme = AppPreferences.getString(PrefKeys.keyTheme, PrefValues.themeSystem);
        if (PrefValues.themeLight.equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (PrefValues.themeDark.equals(theme)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public void onStart() {
        // Runs on each return to the foreground and shows the ad over whichever activity
        // onActivityStarted last recorded; the callback does nothing once the ad flow ends.
        appOpenManager.showAdIfAvailable(currentActivity, new AdCompleteCallback() {
            @Override
            public void onAdComplete() {

            }
        });
    }

    @Override
    public void onOwnerCreate() {

    }

    @Override
    public void onOwnerResume() {

    }

    @Override
    public void onOwnerPause() {

    }

    @Override
    public void onOwnerStop() {

    }

    @Override
    public void onOwnerDestroy() {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, started activities are not recorded, so currentActivity keeps
        // the last screen seen before the ad rather than any activity started during it.
        if (!appOpenManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Notified when the ad flow ends: the ad was dismissed, it failed to show, or there was no ad;
     * it is not called when a show is already in progress.
     */
    public interface AdCompleteCallback {

        void onAdComplete();
    }

    public static final class AppOpenManager {
        /**
         * Read once, when the class is initialised, so it needs MainApplication.instance set
         * beforehand.
         */
        public static final String openAppLabel;

        static {
            openAppLabel = MainApplication.instance.getString(R.string.openApp1);
        }

        /**
         * Holds at most one ad; it is set back to null after each dismissal or failed show, so a
         * given ad is shown at most once.
         */
        public AppOpenAd appOpenAd = null;
        public boolean isLoadingAd = false;
        /**
         * True from the call to show until the ad is dismissed or fails; it blocks a second show
         * and stops currentActivity from being updated.
         */
        public boolean isShowingAd = false;


        public void showAdIfAvailable(final Activity activity, final AdCompleteCallback callback) {

            // A call made while an ad is on screen returns without invoking the callback.
            if (this.isShowingAd) {
                return;
            }
            if (appOpenAd == null) {
                callback.onAdComplete();
                return;
            }

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {


                    super.onAdDismissedFullScreenContent();
                    // The dismiss and failure paths both clear the flag before calling back and
                    // then drop the ad, so appOpenAd stays null until something assigns a new one.
                    isShowingAd = false;
                    callback.onAdComplete();
                    appOpenAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    isShowingAd = false;
                    callback.onAdComplete();
                    appOpenAd = null;
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }
            });

            // The flag is set before show so that activities started by the ad are already ignored
            // by onActivityStarted.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }


}
