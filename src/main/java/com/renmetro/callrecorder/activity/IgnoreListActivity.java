/*
 * Keeps a list of contacts saved as one JSON string under key "Setting" in the USER2 preferences.
 * On creation it loads that list into a RecyclerView, or shows the empty-state view when nothing
 * is saved. Picking a contact reads its name, last phone number and last email from the contacts
 * provider, shows them, appends the contact unless its space-stripped number is already present,
 * then rewrites the JSON and resets the adapter. Back returns a flag telling the caller whether
 * the list is empty.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.google.gson.Gson;
import com.app.common.ContactItem;
import com.app.shared.CardClickListener;
import com.app.shared.AddContactClickListener;
import com.app.shared.ContactAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IgnoreListActivity extends AppCompatActivity {

    public TextView nameView, phoneView, emailView;
    /**
     * Starts empty, is replaced by the saved list when one exists, and is written back whole after
     * each pick.
     */
    public ArrayList<ContactItem> ignoredContacts;
    public RecyclerView contactsList;
    @Override
    @SuppressLint("WrongConstant")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_ignore_list);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         CardView addContactsButton = findViewById(R.id.add_contacts);
         nameView = findViewById(R.id.tvname);
         phoneView = findViewById(R.id.tvphone);
         emailView = findViewById(R.id.tvmail);
         contactsList = findViewById(R.id.rvContacts);
        TextView noDataView = findViewById(R.id.noData);
        ignoredContacts = new ArrayList<>();
        FrameLayout frameLayout = this.findViewById(R.id.adaptive_banner);
        frameLayout.setVisibility(View.VISIBLE);
        CardView cardView = this.findViewById(R.id.cardView);
        cardView.setOnClickListener(new CardClickListener(this));
        SharedPreferences preferences = getSharedPreferences("USER2", MODE_PRIVATE);
        Gson gson = new Gson();
        // An empty default means no list has been saved yet, so the empty-state view is shown
        // instead of parsing.
        String json = preferences.getString("Setting", "");
        if (json.isEmpty()){
            noDataView.setVisibility(View.VISIBLE);
        }
        else {
            // The type token supplies the generic List<ContactItem> type that Gson needs to build
            // the element objects.
            Type type = new IgnoreListTypeToken().type;
            ignoredContacts = gson.fromJson(json, type);
            contactsList.setAdapter(new ContactAdapter(IgnoreListActivity.this, ignoredContacts));
        }
        addContactsButton.setOnClickListener(new AddContactClickListener(this));
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onPickContactClick(View view) {
        // onActivityResult tests only resultCode, so any successful result is handled as a picked
        // contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 6);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Only the first row of the picked contact's URI is used.
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);

            if (cursor.moveToFirst()) {
                try {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is compared with "1" to decide whether to query phone rows.
                    boolean hasPhone = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false");
                    String number = "";
                    if (hasPhone) {
                        Cursor numbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // With several numbers the loop keeps the last one returned; the email
                        // loop below does the same.
                        while (numbers.moveToNext()) {
                            number = numbers.getString(numbers.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        numbers.close();
                    }
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    String email = "";
                    while (emails.moveToNext()) {
                        email = emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                    }
                    emails.close();

                    nameView.setText(String.format("%s%s", getString(R.string.name_contact), name));
                    phoneView.setText(String.format("%s%s", getString(R.string.phone_contact), number));
                    emailView.setText(String.format("%s%s", getString(R.string.email_contact), email));

                    Boolean found = false;
                    // Spaces are removed before comparing, so "555 123" matches a stored "555123";
                    // a contact without a phone number gets "", so a second such contact is
                    // reported as existing.
                    String number_ = number.replace(" ","");
                    for(int j = 0; j < ignoredContacts.size(); j++) {

                        if (ignoredContacts.get(j).number.equals(number_)) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        Toast.makeText(this, "Number Already Exist", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String number_trimmed = number.replace(" ","");
                        // Only the name and stripped number are stored; the email is displayed but
                        // not saved.
                        ignoredContacts.add(new ContactItem(name,number_trimmed));
                        new ContactAdapter(IgnoreListActivity.this, ignoredContacts).notifyDataSetChanged();
                    }

                    // Setting a fresh adapter redraws the list and hides the empty-state view.
                    contactsList.setAdapter(new ContactAdapter(IgnoreListActivity.this, ignoredContacts));
                    findViewById(R.id.noData).setVisibility(View.GONE);

                    SharedPreferences settingPreferences = getSharedPreferences("USER2", MODE_PRIVATE);
                    Gson gson = new Gson();
                    // The whole list is serialized and saved again, even when the pick was a
                    // duplicate.
                    String json = gson.toJson(ignoredContacts);

                    SharedPreferences.Editor edi = settingPreferences.edit();
                    edi.putString("Setting", json);
                    edi.apply();
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        }
    }

    @Override
    public final void onBackPressed() {
        Intent intent;
        boolean result;
        if (ignoredContacts.isEmpty()==true)
        {
            intent = new Intent();
            result = true;
        }
        else {
            intent = new Intent();
            result = false;
        }
        intent.putExtra("result2",result);
        setResult(RESULT_OK,intent);
        finish();
    }
}
