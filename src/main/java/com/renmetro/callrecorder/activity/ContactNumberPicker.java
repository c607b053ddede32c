/*
 * Lets the user assign a phone number to the recording passed in the intent, either typed in or
 * picked from the contact list. Once READ_CONTACTS and GET_ACCOUNTS are granted through
 * PermissionChecker, contacts load asynchronously into ContactAdapter. Typing filters that list,
 * and tapping a contact copies its number into the input. Saving renames the recording file so its
 * name begins with the number, moves a favorite entry to the new path, attaches the matching
 * contact and broadcasts the change through LocalActionReceiver before finishing. Denied
 * permissions close the picker.
 */
package com.renmetro.callrecorder.activity;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.receiver.LocalActionReceiver;

import app.core.FavoriteDatabase;
import app.core.NumberUtils;
import app.core.PermissionChecker;
import app.core.RecordIntents;
import app.core.RecordsCallback;

import app.recordings.list.ContactAdapter;

import java.io.File;
import java.util.List;

public class ContactNumberPicker extends BaseActivity implements PermissionChecker.Callback, RecordsCallback<List<Contact>>, TextWatcher, ContactAdapter.ContactClickListener {

  public TextView emptyView;
  public RecyclerView recyclerView;
  public ProgressBar loadingView;
  public EditText numberInput;
  public ContactAdapter contactAdapter;

  /**
   * The pending contact load; cleared when results arrive and cancelled in onDestroy.
   */
  public AsyncTask loadTask;

  public PermissionChecker permissionHelper;

  /* Internal events */

  private void saveNumber(View view) {

    // Removes every non-digit, so "+1 (555) 123" becomes "1555123" and a leading plus is lost
    // before validation.
    String number = numberInput.getText().toString().trim().replaceAll("[^0-9]", "");

    if (TextUtils.isEmpty(number)) {
      Toast.makeText(this, R.string.not_be_empty, Toast.LENGTH_SHORT).show();
    } else if (!Patterns.PHONE.matcher(number).matches() && !PhoneNumberUtils.isGlobalPhoneNumber(number)) {
      Toast.makeText(this, R.string.msg_incorrect_phone_number, Toast.LENGTH_SHORT).show();
    } else {

      Record record = RecordIntents.getRecordExtra(getIntent());
      File from = record.getFile();
      // The new name follows number_type_timestamp.mp3 in the same folder. For example, number
      // 5551234, type 1 and timestamp 42 give 5551234_1_42.mp3, with the extension always .mp3.
      File to = new File(from.getParent(), number + "_" + record.getType() + "_" + record.getTimestamp() + ".mp3");
      boolean renameOk = from.renameTo(to);

      if (renameOk) {
        // Favorites are keyed by path, so a renamed favorite has to be re-added under its new path
        // or it would drop out of the favorites.
        if (FavoriteDatabase.isFavoritePath(from.getPath())) {
          FavoriteDatabase.deleteFavorite(from.getPath());
          FavoriteDatabase.addFavoritePath(to.getPath());
        }
        // The old path is sent with the updated record so receivers can find the entry they still
        // hold under that path.
        record.setContact(NumberUtils.findContactByNumber(this, number));
        record.setPath(to.getPath());
        LocalActionReceiver.sendSetPhoneNumber(this, from.getPath(), record);
        finish();
      } else {
        // renameTo reports failure by returning false, not by throwing; the file and the record
        // stay unchanged.
        Toast.makeText(this, R.string.msg_set_phone_number_error, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /* Public APIs */

  public static void startPicker(Context context, Record record) {
    Intent intent = RecordIntents.newRecordIntent(record);
    intent.setClass(context, ContactNumberPicker.class);
    context.startActivity(intent);
  }

  /* Callbacks */

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public boolean onContactSelected(View view, Contact contact) {
    // Handled the same way as a click; returning true reports the event as consumed.
    onContactClicked(view, contact);
    return true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onContactClicked(View view, Contact contact) {
    numberInput.setText(contact.getNumber());
  }

  /**
   * Activity extends *
   */

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so PermissionChecker can handle results for its own request codes.
    permissionHelper.onActivityResult(requestCode);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_number_picker);

    Toolbar toolbar = findViewById(R.id.toolbar);
    emptyView = findViewById(R.id.empty_layout);
    recyclerView = findViewById(R.id.recycler_view);
    loadingView = findViewById(R.id.loading_layout);
    numberInput = findViewById(R.id.et_number);

    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    findViewById(R.id.btn_select).setOnClickListener(this::saveNumber);
    numberInput.addTextChangedListener(this);
    contactAdapter = new ContactAdapter(this);
    contactAdapter.setOnContactClickListener(this);
    recyclerView.setAdapter(contactAdapter);
    recyclerView.setHasFixedSize(true);

    permissionHelper = new PermissionChecker(this);
    permissionHelper.setShowCancelButton(true);
    // Loading starts only from onGranted, so until then the loading view stays as the layout shows
    // it.
    permissionHelper.requestPermissions(this, permission.READ_CONTACTS, permission.GET_ACCOUNTS);
  }

  @Override
  public void onDestroy() {
    if (null != loadTask) loadTask.cancel(true);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Each text change, including the number set by a contact tap, refilters the list and scrolls
    // back to the top.
    contactAdapter.filter(s.toString().trim());
    recyclerView.scrollToPosition(0);
  }

  /* Implements PermissionChecker callbacks */

  @Override
  public void onGranted() {
    loadTask = NumberUtils.loadContactsAsync(this, this);
  }

  @Override
  public void onDenied() {
    finish();
  }

  @Override
  public void onResult(List<Contact> contacts) {
    // A load that finishes after the user has left is dropped, so the views of a closing activity
    // are not touched.
    if (isFinishing()) return;
    loadTask = null;
    loadingView.setVisibility(View.GONE);
    contactAdapter.setContacts(contacts);
    // An empty result swaps the list for the empty view.
    if (contacts.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
  }
}
