package com.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The call filter and lock choices of SettingActivity, kept in "settings_pref". */
public class CallFilterPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE);
    }

    public static boolean isAllCallsEnabled(Context context) {
        return prefs(context).getBoolean("allCalls", true);
    }

    public static boolean isSelectedCallsEnabled(Context context) {
        return prefs(context).getBoolean("selectedCalls", false);
    }

    public static boolean isIgnoreContactsEnabled(Context context) {
        return prefs(context).getBoolean("ignoreContacts", false);
    }

    public static boolean isUnknownContactsEnabled(Context context) {
        return prefs(context).getBoolean("unknownContacts", false);
    }

    public static void setAllCallsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("allCalls", enabled).apply();
    }

    public static void setSelectedCallsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("selectedCalls", enabled).apply();
    }

    public static void setIgnoreContactsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("ignoreContacts", enabled).apply();
    }

    public static void setUnknownContactsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("unknownContacts", enabled).apply();
    }

    // read by PhoneStateReceiver
    public static void setIncomingEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("prefIncomingCalls", enabled).apply();
    }

    public static void setOutgoingEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("prefsOutgoingCalls", enabled).apply();
    }

    public static String getLastSelection(Context context) {
        return prefs(context).getString("lastSelection", "all");
    }

    public static void setLastSelection(Context context, String selection) {
        prefs(context).edit().putString("lastSelection", selection).apply();
    }

    // read by SettingActivity.updateLockRadios
    public static void saveLockType(Context context, String lockType) {
        prefs(context).edit().putString("lock", lockType).apply();
    }

    // PhoneStateReceiver's names: selected list, ignore list, unknown numbers
    public static boolean isWhitelistMode(Context context) {
        return isSelectedCallsEnabled(context);
    }

    public static boolean isBlacklistMode(Context context) {
        return isIgnoreContactsEnabled(context);
    }

    public static boolean isUnknownNumbersMode(Context context) {
        return isUnknownContactsEnabled(context);
    }
}
