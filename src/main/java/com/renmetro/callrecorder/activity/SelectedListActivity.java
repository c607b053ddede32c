/*
 * Keeps a list of picked contacts, each stored as a name and a phone number, in the "USER"
 * preferences file as one JSON string under "Set". onCreate restores that list into the
 * RecyclerView, or shows the no-data text when nothing has been saved. A contact picked with
 * ACTION_PICK comes back in onActivityResult, which reads its name, last phone number and last
 * email from the contacts provider. If the number, with spaces removed, is not already in the
 * list, the contact is appended. The full list is then shown again and saved. Back returns
 * RESULT_OK with a "result" extra that is true only when the list is empty.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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
import com.app.shared.AddContactClickListener;
import com.app.shared.CardClickListener;
import com.app.shared.ContactAdapter;
import com.app.common.ContactItem;

import java.util.ArrayList;

public class SelectedListActivity extends AppCompatActivity {

    public TextView nameText, phoneText, emailText, noDataText;
    public RecyclerView contactsList;
    /**
     * Starts as an empty list and is replaced by the Gson-decoded list when saved data exists; the
     * whole list is written back after each pick.
     */
    public ArrayList<ContactItem> contacts;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result is read as a contact pick.
        if (resultCode == RESULT_OK) {
            Uri contactUri = data.getData();

            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String number = "";
                // HAS_PHONE_NUMBER equal to "1" becomes "true", which parses to true; any other
                // value parses to false, and the phone lookup is skipped.
                if(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false")) {

                    // Phones are looked up by contact id; the loop keeps overwriting number, so a
                    // contact with several numbers ends up with the last row the cursor returns.
                    Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext())
                        number = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    pCur.close();
                }
                String email = "";

                Cursor ecur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                // Email works the same way, keeping the last address found, and stays empty when
                // the contact has none.
                while (ecur.moveToNext())
                    email = ecur.getString(ecur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                ecur.close();

                // A contact with no phone number only produces a toast; the list, the labels and
                // the saved data stay unchanged.
                if(number == "" || number.isEmpty()){
                    Toast.makeText( this , "No Number Found" , Toast.LENGTH_SHORT).show();
                }else {
                    nameText.setText(String.format("%s%s", getString(R.string.name_contact), name));
                    phoneText.setText(String.format("%s%s", getString(R.string.phone_contact), number));
                    emailText.setText(String.format("%s%s", getString(R.string.email_contact), email));

                    boolean isExists = false;

                    // Stored numbers are compared with the picked number after its spaces are
                    // removed, so "12 34" counts as a duplicate of a stored "1234".
                    for(int i=0;i<contacts.size();i++){
                        if(contacts.get(i).number.equals(number.replace(" ", ""))){
                            isExists = true;
                            break;
                        }
                    }

                    if(isExists){
                        Toast.makeText( this, "Number Already Exist" , Toast.LENGTH_SHORT).show();
                    }else{
                        // Numbers are stored without spaces, which keeps the duplicate check above
                        // consistent for later picks.
                        contacts.add(new ContactItem(name,number.replace(" ","")));
                        new ContactAdapter( this , contacts ).notifyDataSetChanged();
                    }

                    // A fresh adapter is set and the no-data text hidden on both the new-contact
                    // path and the duplicate path.
                    contactsList.setAdapter(new ContactAdapter(this, contacts));
                    noDataText.setVisibility(View.GONE);

                    // The full list is serialized to JSON and stored under "Set" in "USER"; this
                    // also runs when the pick was a duplicate.
                    SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);

                    Gson g = new Gson();
                    String json = g.toJson(contacts);

                    SharedPreferences.Editor editor = sp.edit();

                    editor.putString("Set", json);
                    editor.apply();
                }
            }
            cursor.close();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_list);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CardView add_contacts = findViewById(R.id.add_contacts);

        nameText = findViewById(R.id.tvname);
        phoneText = findViewById(R.id.tvphone);
        emailText = findViewById(R.id.tvmail);
        contactsList = findViewById(R.id.rvContacts);

        noDataText = findViewById(R.id.noData);

        contacts = new ArrayList<>();

        FrameLayout adaptiveBanner=findViewById(R.id.adaptive_banner);
        adaptiveBanner.setVisibility(View.VISIBLE);

        CardView back = findViewById(R.id.cardView);
        back.setOnClickListener(new CardClickListener(this));
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        Gson g = new Gson();

        // Returns an empty string when nothing has been saved yet, and that case shows the no-data
        // text with an empty list.
        String myData = sp.getString("Set", "");

        if(myData.isEmpty()){
            noDataText.setVisibility(View.VISIBLE);
        } else {
            // Gson rebuilds the list from the saved JSON using the type captured by
            // ContactListTypeToken.
            contacts = g.fromJson(myData, new ContactListTypeToken().type);

            contactsList.setAdapter(new ContactAdapter(this, contacts));
        }

        // The add card's listener is handed this activity.
        add_contacts.setOnClickListener(new AddContactClickListener(this));
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    public void onAddContactClick(View view) {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Opens the system contact picker with request code 5; the pick comes back in
        // onActivityResult.
        startActivityForResult(pickContactIntent, 5);
    }

    @Override
    public final void onBackPressed() {
        // The caller always gets RESULT_OK, and the "result" extra is true when no contacts are in
        // the list and false otherwise.
        Intent resultIntent = new Intent();
        if(contacts.isEmpty()){
            resultIntent.putExtra("result", true);
        }else{
            resultIntent.putExtra("result", false);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
