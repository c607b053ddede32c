/*
 * Decides from phone-state broadcasts whether a call should be recorded, then starts
 * RecorderService and adds a row to the call log database. onReceive reads the call state. On
 * RINGING it stores a persisted "ringing" flag and the caller number. On OFFHOOK it uses that flag
 * to split incoming from outgoing calls, applies the active filter mode (whitelist, blacklist,
 * unknown numbers, or none), and calls logIncomingCall or logOutgoingCall. On IDLE it stops the
 * service and clears the flag. The static phoneNumber and contactName carry values between
 * broadcasts and into the log methods, which read phoneNumber instead of taking it as a parameter.
 * Filter lists are JSON arrays of ContactItem kept in the "USER" and "USER2" preference files.
 */
package com.renmetro.callrecorder.recording;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renmetro.callrecorder.services.RecorderService;
import com.google.gson.Gson;
import com.app.common.JsonTypeToken;
import androidx.core.content.ContextCompat;
import com.app.common.DatabaseHelper;
import com.app.common.ContactItem;
import com.app.common.CallFilterPrefs;
import com.renmetro.callrecorder.activity.ContactListTypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static so the number captured at RINGING is still present when a later OFFHOOK broadcast
     * arrives, possibly on another receiver instance; the log methods read it directly.
     */
    public static String phoneNumber;
    /**
     * Display name from the most recent contacts lookup, or an empty string when no contact
     * matched; each lookup in onReceive and in the log methods overwrites it.
     */
    public static String contactName;

    /**
     * An empty public constructor lets the system instantiate the receiver for each broadcast.
     */
    public PhoneStateReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("action", intent.getAction());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Recording toggles live in "settings_pref"; every one defaults to true, so with no saved
        // settings all calls are recorded.
        SharedPreferences settingsPref = context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE);
        Boolean allowAllCalls = settingsPref.getBoolean("prefsAllCalls", true);
        // When prefsAllCalls is false, no state is handled, IDLE included, so neither the ringing
        // flag nor the service is touched here.
        if (allowAllCalls) {
            // Any exception, such as an intent without extras, is printed and logged, and the
            // broadcast is otherwise dropped.
            try {
                Bundle bundle = intent.getExtras();
                final String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (state == null) {
                    Log.d("action", "state null");
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Persisted because OFFHOOK arrives in a separate broadcast; true marks the
                    // next OFFHOOK as an answered incoming call.
                    pref.edit().putBoolean("ringing", true).apply();
                    //Incoming call
                    phoneNumber = intent.getExtras().getString("incoming_number");
                    // With no number in the extras, InCall.callerNumber is the fallback; if that
                    // is null too, phoneNumber keeps its null or empty value.
                    if (phoneNumber == null || phoneNumber.isEmpty()) {
                        if (InCall.callerNumber != null) {
                            phoneNumber = InCall.callerNumber;
                        }
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    //Call is established
                    boolean isRinging = pref.getBoolean("ringing", false);
                    // True means RINGING came before this OFFHOOK, so the call was answered
                    // incoming; false means the line went off-hook without ringing, which is
                    // handled as outgoing.
                    if (isRinging) {
                        SharedPreferences settingsPrefs = context.getSharedPreferences("settings_pref", Context.MODE_PRIVATE);
                        boolean recordIncomingCalls = settingsPrefs.getBoolean("prefIncomingCalls", true);
                        // Incoming recording disabled: return before any filter is consulted, so
                        // nothing is recorded or logged.
                        if (!recordIncomingCalls) {
                            return;
                        }
                        // Modes are tested in the order whitelist, blacklist, unknown numbers;
                        // when none is active, every answered call is recorded.
                        if (CallFilterPrefs.isWhitelistMode(context)) {
                            // In whitelist mode a call with no known number is never recorded,
                            // since it cannot match an entry.
                            if (phoneNumber != null) {
                                Gson gsonFilter = new Gson();
                                String jsonFilter = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("Set", "");
                                // Gson yields null for the empty default string, and
                                // isNumberInList treats a null list as empty, so no call matches
                                // until a list has been saved.
                                List numbersFilter = gsonFilter.fromJson(jsonFilter, new ContactListTypeToken().type);
                                boolean found = isNumberInList(phoneNumber, numbersFilter);
                                if (found) {
                                    logIncomingCall(context);
                                }
                            }
                        } else if (CallFilterPrefs.isBlacklistMode(context)) {
                            // Blacklist mode records unless the number appears in the ignored
                            // list.
                            handleIncomingNumber(context, phoneNumber);
                        } else if (CallFilterPrefs.isUnknownNumbersMode(context)) {
                            // only numbers without a contact entry are recorded
                            if (phoneNumber == null || phoneNumber.length() == 0) {
                                // A missing number cannot be looked up, so unknown-numbers mode
                                // records nothing for it.
                                return;
                            }
                            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                            String name = "";
                            ContentResolver contentResolver = context.getContentResolver();
                            // PhoneLookup matches the number against contacts; only the first
                            // row's display name is read.
                            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    name = cursor.getString(0);
                                }
                                cursor.close();
                            }
                            // Turns a null display name into "", so the length check below never
                            // sees null.
                            if (name == null || name.equals("")) {
                                name = "";
                            }
                            contactName = name;

                            // Only numbers with no contact entry are recorded; a number saved
                            // under any name returns without recording.
                            if (contactName.length() == 0) {
                                logIncomingCall(context);
                            } else {
                                return;
                            }
                        } else {
                            // No filter mode active: every answered incoming call is recorded.
                            logIncomingCall(context);
                        }
                    } else {
                        Boolean recordOutgoingCalls = settingsPref.getBoolean("prefsOutgoingCalls", true);
                        if (recordOutgoingCalls) {
                            // The number for an outgoing call is read from the same extra key,
                            // with the same InCall.callerNumber fallback as at RINGING.
                            phoneNumber = intent.getExtras().getString("incoming_number");
                            if (phoneNumber == null || phoneNumber.isEmpty()) {
                                if (InCall.callerNumber != null) {
                                    phoneNumber = InCall.callerNumber;
                                }
                            }
                            String name = "";
                            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                            ContentResolver contentResolver = context.getContentResolver();
                            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    name = cursor.getString(0);
                                }
                                cursor.close();
                            }
                            if (name == null || name.equals("")) {
                                name = "";
                            }
                            // contactName is needed here for the unknown-numbers branch below;
                            // logOutgoingCall repeats the lookup for its own row.
                            contactName = name;
                            // Same mode order as the incoming branch, except that unknown-numbers
                            // mode is decided by the name already found here.
                            if (CallFilterPrefs.isWhitelistMode(context)) {
                                if (phoneNumber != null) {
                                    Gson gsonFilter = new Gson();
                                    String jsonFilter = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("Set", "");
                                    List numbersFilter = gsonFilter.fromJson(jsonFilter, new ContactListTypeToken().type);
                                    boolean found = isNumberInList(phoneNumber, numbersFilter);
                                    if (found) {
                                        logOutgoingCall(context);
                                    }
                                }
                            } else if (CallFilterPrefs.isBlacklistMode(context)) {
                                handleOutgoingNumber(context, phoneNumber);
                            } else if (!CallFilterPrefs.isUnknownNumbersMode(context)) {
                                logOutgoingCall(context);
                            } else if (contactName.isEmpty()) {
                                logOutgoingCall(context);
                            }
                        }
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Log.d("action", "popup view is null");
                    // Stops the recorder whichever call just ended, and the reset flag means a
                    // following OFFHOOK without RINGING is handled as outgoing.
                    context.stopService(new Intent(context, RecorderService.class));
                    //call has disconnected
                    pref.edit().putBoolean("ringing", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("action", "exception: " + e);
            }
        }
    }

    /**
     * Returns true when incomingNumber exactly equals an entry's number after all spaces are
     * removed from the entry; for example, "+1 555 0100" saved matches "+15550100" but not
     * "5550100", and the incoming number itself is not stripped. A null list gives false.
     */
    public static boolean isNumberInList(String incomingNumber, List numberList) {
        // no list is saved until the user picks a contact
        for (int i = 0; numberList != null && i < numberList.size(); i++) {
            // The raw list is cast element by element to ContactItem, the type the stored JSON was
            // parsed into.
            String number = ((ContactItem) numberList.get(i)).number.contains(" ")
                    ? ((ContactItem) numberList.get(i)).number.replace(" ", "")
                    : ((ContactItem) numberList.get(i)).number;
            if (incomingNumber.equals(number)) {
                return true;
            }
        }
        return false;
    }

    public static void handleIncomingNumber(Context context, String phoneNumber) {
        // A null number cannot be matched against the list, so the call is recorded.
        if (phoneNumber == null) {
            logIncomingCall(context);
            return;
        }
        Gson gson = new Gson();
        // The ignored contacts are stored under "USER2"/"Setting", a different store from the
        // whitelist's "USER"/"Set".
        String json = context.getSharedPreferences("USER2", Context.MODE_PRIVATE).getString("Setting", "");
        List ignoredContacts = gson.fromJson(json, new JsonTypeToken<List<ContactItem>>() {
        }.type);
        boolean ignored = isNumberInList(phoneNumber, ignoredContacts);
        // Recorded only when the number is absent from the ignored list; an empty or missing list
        // records every call.
        if (!ignored) {
            logIncomingCall(context);
        }
    }

    /**
     * Mirrors handleIncomingNumber for outgoing calls: a null number is recorded, otherwise only
     * numbers absent from the "USER2" list are.
     */
    public static void handleOutgoingNumber(Context context, String phoneNumber) {
        if (phoneNumber == null) {
            logOutgoingCall(context);
            return;
        }
        Gson gson = new Gson();
        String json = context.getSharedPreferences("USER2", Context.MODE_PRIVATE).getString("Setting", "");
        List ignoredContacts = gson.fromJson(json, new JsonTypeToken<List<ContactItem>>() {
        }.type);
        boolean ignored = isNumberInList(phoneNumber, ignoredContacts);
        if (!ignored) {
            logOutgoingCall(context);
        }

    }

    /**
     * Starts RecorderService with the static phoneNumber and state "incoming", then inserts one
     * row into incomingCalls with name, phoneNumber, time and date columns; the service is started
     * before the insert, whichever branch runs.
     */
    public static void logIncomingCall(Context context) {
        Intent serviceIntent = new Intent(context, RecorderService.class);
        serviceIntent.putExtra("number", phoneNumber);
        serviceIntent.putExtra("state", "incoming");
        // From API 26, background starts must go through startForegroundService, and the started
        // service has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        DatabaseHelper databaseHelper;
        // On API 29 and later the date is the day, month and year joined by this "z", for example
        // day 5 of month 3 giving "5z3z" plus the year; earlier versions join with "_" instead.
        String separator = "z";
        SQLiteDatabase db;
        ContentValues cv;
        if (phoneNumber == null || phoneNumber.equals("")) {
            // Twelve-hour clock with an AM/PM marker in the device locale, for example "02:07:09
            // PM".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            String time = sdf.format(Calendar.getInstance().getTime());
            Calendar calendarDate = Calendar.getInstance();
            int yearD = calendarDate.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, hence the +1; day and month are not zero-padded.
            int monthD = calendarDate.get(Calendar.MONTH) + 1;
            int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                separator = dayD + separator + monthD + separator + yearD;
            } else {
                separator = dayD + "_" + monthD + "_" + yearD;
            }


            // A helper and writable database are opened for this single insert and closed right
            // after it.
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            cv = new ContentValues();
			/* inserting the call entry into the database*/
            cv.put("name", "private number");
            cv.put("phoneNumber", phoneNumber);
            cv.put("time", time);
            cv.put("date", separator);
            db.insert("incomingCalls", null, cv);
            db.close();
        } else {
            // The contacts lookup is repeated here, so the stored name reflects the contacts at
            // the moment recording starts.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            String name = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            if (name == null || name.equals("")) {
                name = "";
            }
            contactName = name;
            // A number with no matching contact gets the same "private number" label as a call
            // without any number.
            if (contactName.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                String time = sdf.format(Calendar.getInstance().getTime());
                Calendar calendarDate = Calendar.getInstance();
                int yearD = calendarDate.get(Calendar.YEAR);
                int monthD = calendarDate.get(Calendar.MONTH) + 1;
                int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    separator = dayD + separator + monthD + separator + yearD;
                } else {
                    separator = dayD + "_" + monthD + "_" + yearD;
                }
                databaseHelper = new DatabaseHelper(context);
                db = databaseHelper.getWritableDatabase();
                cv = new ContentValues();
            /* inserting the call entry into the database*/
                cv.put("name", "private number");
                cv.put("phoneNumber", phoneNumber);
                cv.put("time", time);
                cv.put("date", separator);
                db.insert("incomingCalls", null, cv);
                db.close();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                String time = sdf.format(Calendar.getInstance().getTime());
                Calendar calendarDate = Calendar.getInstance();
                int yearD = calendarDate.get(Calendar.YEAR);
                int monthD = calendarDate.get(Calendar.MONTH) + 1;
                int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    separator = dayD + separator + monthD + separator + yearD;
                } else {
                    separator = dayD + "_" + monthD + "_" + yearD;
                }
                databaseHelper = new DatabaseHelper(context);
                db = databaseHelper.getWritableDatabase();
                cv = new ContentValues();
            /* inserting the call entry into the database*/
                cv.put("name", contactName);
                cv.put("phoneNumber", phoneNumber);
                cv.put("time", time);
                cv.put("date", separator);
                db.insert("incomingCalls", null, cv);
                db.close();
            }

        }
    }

    /**
     * Same flow as logIncomingCall, but the service gets state "outgoing" and the rows go into
     * outgoingCalls.
     */
    public static void logOutgoingCall(Context context) {
        Intent serviceIntent = new Intent(context, RecorderService.class);
        serviceIntent.putExtra("number", phoneNumber);
        serviceIntent.putExtra("state", "outgoing");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        DatabaseHelper databaseHelper;
        String separator = "z";
        SQLiteDatabase db;
        ContentValues cv;
        // Empty or null number: the row is labelled "private number" without any contacts lookup.
        if (phoneNumber == null || phoneNumber.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            String time = sdf.format(Calendar.getInstance().getTime());
            Calendar calendarDate = Calendar.getInstance();
            int yearD = calendarDate.get(Calendar.YEAR);
            int monthD = calendarDate.get(Calendar.MONTH) + 1;
            int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                separator = dayD + separator + monthD + separator + yearD;
            } else {
                separator = dayD + "_" + monthD + "_" + yearD;
            }
            databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            cv = new ContentValues();
			/* inserting the call entry into the database*/
            cv.put("name", "private number");
            cv.put("phoneNumber", phoneNumber);
            cv.put("time", time);
            cv.put("date", separator);
            db.insert("outgoingCalls", null, cv);
            db.close();
        } else {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            String name = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            if (name == null || name.equals("")) {
                name = "";
            }
            contactName = name;
            // No contact found for the dialled number, so it is stored under the "private number"
            // label as well.
            if (contactName.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                String time = sdf.format(Calendar.getInstance().getTime());
                Calendar calendarDate = Calendar.getInstance();
                int yearD = calendarDate.get(Calendar.YEAR);
                int monthD = calendarDate.get(Calendar.MONTH) + 1;
                int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    separator = dayD + separator + monthD + separator + yearD;
                } else {
                    separator = dayD + "_" + monthD + "_" + yearD;
                }
                databaseHelper = new DatabaseHelper(context);
                db = databaseHelper.getWritableDatabase();
                cv = new ContentValues();
            /* inserting the call entry into the database*/
                cv.put("name", "private number");
                cv.put("phoneNumber", phoneNumber);
                cv.put("time", time);
                cv.put("date", separator);
                db.insert("outgoingCalls", null, cv);
                db.close();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                String time = sdf.format(Calendar.getInstance().getTime());
                Calendar calendarDate = Calendar.getInstance();
                int yearD = calendarDate.get(Calendar.YEAR);
                int monthD = calendarDate.get(Calendar.MONTH) + 1;
                int dayD = calendarDate.get(Calendar.DAY_OF_MONTH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    separator = dayD + separator + monthD + separator + yearD;
                } else {
                    separator = dayD + "_" + monthD + "_" + yearD;
                }
                databaseHelper = new DatabaseHelper(context);
                db = databaseHelper.getWritableDatabase();
                cv = new ContentValues();
            /* inserting the call entry into the database*/
                cv.put("name", contactName);
                cv.put("phoneNumber", phoneNumber);
                cv.put("time", time);
                cv.put("date", separator);
                // Outgoing rows share the column layout of incomingCalls, with date built the same
                // way per API level.
                db.insert("outgoingCalls", null, cv);
                db.close();
            }
        }

    }
}
