/*
 * Lets the user choose which contacts are kept in FavoriteDatabase's contact set, starting with
 * the current set preselected. Contacts load asynchronously once READ_CONTACTS and GET_ACCOUNTS
 * are granted, and the result decides whether the list, the floating button and the menu items
 * show. A search action filters RecordAdapter. While search is open, the select-all item, the
 * button and the scroll-driven button hiding are switched off, then restored on collapse depending
 * on whether the list is empty. Pressing the button replaces the stored set with the selection and
 * finishes.
 */
package com.renmetro.callrecorder.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.FavoriteDatabase;
import app.core.NumberUtils;
import app.core.PermissionChecker;
import app.core.RecordsCallback;

import app.recordings.list.RecordAdapter;
import app.recordings.list.ScrollVisibilityListener;

import java.util.List;

public class ContactRecordPicker extends BaseActivity implements PermissionChecker.Callback, MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener, RecordsCallback<List<Contact>> {

  public RecordAdapter adapter;
  public TextView emptyView;
  public RecyclerView recyclerView;
  public SearchView searchView;
  public ProgressBar loadingView;
  /**
   * Null until onCreateOptionsMenu runs, which can happen before or after the contacts load.
   */
  public MenuItem searchMenuItem, selectAllMenuItem;
  public FloatingActionButton fab;

  public AsyncTask loadTask;

  public PermissionChecker permissionHelper;

  /* Internal events */

  private void confirmSelection(View view) {
    // Clears first, then adds, so contacts deselected here are removed from the stored set rather
    // than kept.
    FavoriteDatabase.clearContacts();
    FavoriteDatabase.addContacts(adapter.getSelectedContacts());
    finish();
  }

  /**
   * RecyclerView Scroll listener *
   */

  public final RecyclerView.OnScrollListener scrollListener = new ScrollVisibilityListener() {
    // ScrollVisibilityListener decides when show and hide are called; here they toggle the
    // floating button.
    @Override
    public void show() {
      fab.show();
    }

    @Override
    public void hide() {
      fab.hide();
    }
  };

  /**
   * Callbacks *
   */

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
    // A load that finishes after the user has left is dropped, so no views of a closing activity
    // are touched.
    if (isFinishing()) return;
    loadTask = null;
    loadingView.setVisibility(View.GONE);
    adapter.setContacts(contacts);
    if (contacts.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      fab.hide();
      // If the menu does not exist yet these checks skip it; onCreateOptionsMenu then reads
      // adapter.isEmpty() to cover that order.
      if (null != searchMenuItem) searchMenuItem.setVisible(false);
      if (null != selectAllMenuItem) selectAllMenuItem.setVisible(false);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      fab.show();
      if (null != searchMenuItem) searchMenuItem.setVisible(true);
      if (null != selectAllMenuItem) selectAllMenuItem.setVisible(true);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    permissionHelper.onActivityResult(requestCode);
  }

  /**
   * Activity Extends
   */

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_record_picker);

    Toolbar toolbar = findViewById(R.id.toolbar);
    emptyView = findViewById(R.id.empty_layout);
    recyclerView = findViewById(R.id.recycler_view);
    loadingView = findViewById(R.id.loading_layout);
    fab = findViewById(R.id.fab);

    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    fab.setOnClickListener(this::confirmSelection);
    adapter = new RecordAdapter(this);
    // The stored selection is given to the adapter before any contacts are loaded.
    adapter.setSelectedContacts(FavoriteDatabase.getContacts());
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    // Adds scroll-based show and hide for the button; the listener is removed while search is
    // open.
    recyclerView.addOnScrollListener(scrollListener);

    permissionHelper = new PermissionChecker(this);
    permissionHelper.setShowCancelButton(true);
    permissionHelper.requestPermissions(this, permission.READ_CONTACTS, permission.GET_ACCOUNTS);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.contact_record_picker, menu);
    searchMenuItem = menu.findItem(R.id.action_search);
    searchMenuItem.setVisible(!adapter.isEmpty());
    searchView = (SearchView) searchMenuItem.getActionView();
    // The maximum width lets the expanded search view fill the toolbar.
    searchView.setMaxWidth(Integer.MAX_VALUE);
    searchMenuItem.setOnActionExpandListener(this);
    selectAllMenuItem = menu.findItem(R.id.action_select_all);
    selectAllMenuItem.setVisible(!adapter.isEmpty());
    return true;
  }

  @Override
  public void onDestroy() {
    if (null != loadTask) loadTask.cancel(true);
    super.onDestroy();
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    // Detaching the query listener first stops text changes during collapse from refiltering after
    // clearFilter.
    searchView.setOnQueryTextListener(null);
    adapter.clearFilter();
    if (adapter.isEmpty()) {
      selectAllMenuItem.setVisible(false);
      emptyView.setVisibility(View.VISIBLE);
      fab.hide();
    } else {
      selectAllMenuItem.setVisible(true);
      emptyView.setVisibility(View.GONE);
      fab.show();
    }
    // Collapse re-adds the scroll listener that expand removed; adding it without that removal
    // would register it twice, since RecyclerView keeps a plain list of listeners.
    recyclerView.addOnScrollListener(scrollListener);
    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    selectAllMenuItem.setVisible(false);
    searchView.setOnQueryTextListener(this);
    // Filtering starts as soon as the search opens, before any text is typed.
    adapter.filter(null);
    emptyView.setVisibility(View.GONE);
    recyclerView.removeOnScrollListener(scrollListener);
    fab.hide();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.action_select_all:
        adapter.selectAll();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    adapter.filter(newText);
    recyclerView.scrollToPosition(0);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit to the SearchView's default handling; results already update
    // on each text change.
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
