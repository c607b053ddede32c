/*
 * Looks up contacts for phone numbers and formats numbers for display. findContactInList matches
 * against a list already in memory, and findContactByNumber asks the contacts provider about one
 * number. loadAllContacts reads every phone row, and loadContactsAsync runs it on an AsyncTask and
 * hands the list to a callback. A failed lookup yields a Contact with an empty name and photo and
 * the normalised number rather than null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renmetro.callrecorder.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NumberUtils {

    /**
     * Returns the first entry that PhoneNumberUtils.compare treats as the same number, so
     * formatting such as spaces or dashes does not stop a match; the list is scanned in order.
     */
    public static Contact findContactInList(@NonNull List<Contact> contacts, String phoneNumber) {

        for (Contact c : contacts) {
            if (PhoneNumberUtils.compare(phoneNumber, c.getNumber())) {
                return c;
            }
        }

        return new Contact("", normalizePhone(phoneNumber), "");
    }

    public static Contact findContactByNumber(@NonNull Context context, String mobileNumber) {
        Cursor cursor = null;

        try {
            // PhoneLookup filters by the number, so the first row is taken as the match. The name
            // is trimmed, and the photo URI is passed on as the provider gives it, which may be
            // null.
            cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(normalizePhone(mobileNumber))),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                return new Contact(
                        name == null ? "" : name.trim(),
                        normalizePhone(mobileNumber),
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI))
                );
            }
        } catch (Exception e) {
            // Errors such as a missing contacts permission are printed and fall through to the
            // fallback Contact; the finally block still closes the cursor.
            e.printStackTrace();
        }
        finally {
            // closing the cursor
            if (cursor != null) {
                cursor.close();
            }
        }

        return new Contact("", normalizePhone(mobileNumber), "");
    }

    // it must be executed from background thread
    public static List<Contact> loadAllContacts(@NonNull Context context, AsyncTask task) {
        // Rows are per phone number, so a contact with two numbers appears twice. Cancelling the
        // task stops the scan, and the rows collected so far are returned.
        List<Contact> contacts = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.PHOTO_URI
                    },
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                int numberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI);

                while (cursor.moveToNext()) {
                    if (task.isCancelled()) {
                        break;
                    }

                    String number = cursor.getString(numberIndex);
                    // Every non-digit is stripped before the emptiness check, so "+1 555-0100"
                    // becomes "15550100", and a row with no digits is skipped.
                    number = number == null ? "" : number.replaceAll("[^0-9]", "");

                    if (!TextUtils.isEmpty(number)) {
                        String name = cursor.getString(nameIndex);
                        contacts.add(new Contact(
                                name == null ? "" : name.trim(),// name
                                normalizePhone(number),
                                cursor.getString(photoIndex)
                        ));
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through returns the contacts gathered before it, and the cursor
            // is still closed.
            e.printStackTrace();
        }
        finally {
            // closing the cursor
            if (cursor != null) {
                cursor.close();
            }
        }

        return contacts;
    }


    @SuppressLint("StaticFieldLeak")
    public static AsyncTask<Void, Void, List<Contact>> loadContactsAsync(
            @NonNull final Context context, final RecordsCallback<List<Contact>> callback) {

        // onCancelled forwards to onPostExecute, so the callback runs once whether the task
        // finishes or is cancelled, with an empty list in place of null.
        AsyncTask<Void, Void, List<Contact>> task = new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            public List<Contact> doInBackground(Void... voids) {
                return loadAllContacts(context, this);
            }

            @Override
            public void onCancelled(List<Contact> result) {
                onPostExecute(result);
            }

            @Override
            public void onPostExecute(List<Contact> result) {
                if (callback != null) {
                    callback.onResult(result == null ? Collections.emptyList() : result);
                }
            }
        };

        // The returned task is what a caller holds to cancel the load; its callback runs on the
        // main thread.
        return task.execute();
    }

    public static String normalizePhone(String phoneNumber) {
        String formattedPhoneNumber;

        // Null and empty input both give an empty string before any formatting is tried.
        if (TextUtils.isEmpty(phoneNumber)){

            return "";
        }

        // From Lollipop, the default locale's country guides the formatting; older releases use
        // the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        } else {
            formattedPhoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
        }

        // fall back to the original number if formatting gave nothing
        return TextUtils.isEmpty(formattedPhoneNumber) ? phoneNumber : formattedPhoneNumber;
    }
}
