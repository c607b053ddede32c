package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences.
 */
public class AppPreferences {

    public static SharedPreferences preferences;

    public static void initialize(@NonNull Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void removePreferences(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static class PrefKeys {
        public static final String keyTheme = "theme";
        public static final String keyCallRecord = "call_record";
        public static final String keyAudioSource = "audio_source";
        public static final String keyAudioSampleRate = "audio_sample_rate";
        public static final String keyAudioChannel = "audio_channel";
        public static final String keyAudioBitRate = "audio_bit_rate";
        public static final String keyIncreaseVolume = "increase_volume";
    }

    public static class PrefValues {
        // keyTheme
        public static final String themeLight = "light";
        public static final String themeDark = "dark";
        public static final String themeSystem = "system";
        // keyCallRecord
        public static final String recordAll = "record_all";
        public static final String recordContacts = "record_contacts";
        public static final String noRecord = "no_record";
        // keyAudioSource
        public static final String auto = "auto";
        public static final String microphone = "microphone";
        public static final String voiceCall = "voice_call";
        public static final String voiceRecognition = "voice_recognition";
        public static final String voiceCommunication = "voice_communication";
        public static final String voicePerformance = "voice_performance";
    }
}
