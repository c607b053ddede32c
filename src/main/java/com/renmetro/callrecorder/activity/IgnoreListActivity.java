package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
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
    public ArrayList<ContactItem> ignoredContacts;
    public RecyclerView contactsList;
    @Override
    @SuppressLint("WrongConstant")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_ignore_list);
        getWindow().clearFlags(1024);
         CardView addContactsButton = (CardView) findViewById(R.id.add_contacts);
         nameView = (TextView) findViewById(R.id.tvname);
         phoneView = (TextView) findViewById(R.id.tvphone);
         emailView = (TextView) findViewById(R.id.tvmail);
         contactsList = (RecyclerView) findViewById(R.id.rvContacts);
        TextView noDataView = (TextView) findViewById(R.id.noData);
        ignoredContacts = new ArrayList<>();
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.adaptive_banner);
        frameLayout.setVisibility(View.VISIBLE);
        CardView cardView = (CardView) this.findViewById(R.id.cardView);
        cardView.setOnClickListener(new CardClickListener(this));
        SharedPreferences preferences = getSharedPreferences("USER2", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("Setting", "");
        if (json.isEmpty()){
            noDataView.setVisibility(View.VISIBLE);
        }
        else {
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
        startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 6);
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1) {

            Cursor Contacts = getContentResolver().query(intent.getData(), null, null, null, null);

            if (Contacts.moveToFirst()) {
                try {
                    String name = Contacts.getString(Contacts.getColumnIndexOrThrow("display_name"));
                    String id = Contacts.getString(Contacts.getColumnIndexOrThrow("_id"));
                    boolean HasPhone = Boolean.parseBoolean(Contacts.getString(Contacts.getColumnIndexOrThrow("has_phone_number")).equalsIgnoreCase("1") ? "true" : "false");
                    String number = "";
                    if (HasPhone) {
                        Cursor numbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                        while (numbers.moveToNext()) {
                            number = numbers.getString(numbers.getColumnIndexOrThrow("data1"));
                        }
                        numbers.close();
                    }
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                    String email = "";
                    while (emails.moveToNext()) {
                        email = emails.getString(emails.getColumnIndexOrThrow("data1"));
                    }
                    emails.close();

                    nameView.setText(String.format("%s%s", getString(R.string.name_contact), name));
                    phoneView.setText(String.format("%s%s", getString(R.string.phone_contact), number));
                    emailView.setText(String.format("%s%s", getString(R.string.email_contact), email));

                    Boolean found = false;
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
                        ignoredContacts.add(new ContactItem(name,number_trimmed));
                        new ContactAdapter(IgnoreListActivity.this, ignoredContacts).notifyDataSetChanged();
                    }

                    contactsList.setAdapter(new ContactAdapter(IgnoreListActivity.this, ignoredContacts));
                    findViewById(R.id.noData).setVisibility(View.GONE);

                    SharedPreferences settingPreferences = getSharedPreferences("USER2", MODE_PRIVATE);
                    Gson gson = new Gson();
                    String json = gson.toJson(ignoredContacts);

                    SharedPreferences.Editor edi = settingPreferences.edit();
                    edi.putString("Setting", json);
                    edi.apply();
                }
                catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            Contacts.close();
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
        setResult(-1,intent);
        finish();
    }
}
