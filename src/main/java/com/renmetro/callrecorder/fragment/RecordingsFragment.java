/*
 * Shows one filtered list of call recordings and turns taps on it into playback, a per-row popup
 * menu, or a multi-select action mode for deleting and sharing. The host MainActivity supplies
 * snackbars, tabs, the drawer lock and the action mode, and the fragment stores it in onAttach.
 * The adapter is built in onViewCreated from the records passed to newInstance. The list changes
 * only through the LocalActionReceiver callbacks at the end, registered in onViewCreated and
 * unregistered in onDestroyView. The null-or-not state of actionMode decides whether a tap acts on
 * one record or toggles its selection.
 */
package com.renmetro.callrecorder.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.activity.AudioPlayer;
import com.renmetro.callrecorder.activity.ContactNumberPicker;
import com.renmetro.callrecorder.activity.MainActivity;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.provider.WtfFileProvider;
import com.renmetro.callrecorder.receiver.LocalActionReceiver;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.core.FavoriteDatabase;

import app.recordings.list.RecordingsAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RecordingsFragment extends Fragment implements RecordingsAdapter.RecordActionListener, ActionMode.Callback {

    public RecyclerView recyclerView;
    public View emptyView;

    public MenuItem searchItem;
    public ActionMode actionMode;

    /**
     * Set by newInstance before the view exists and handed to the adapter in onViewCreated, so it
     * must be set before that callback runs.
     */
    public List<Record> records;
    /**
     * Selects which new recordings this list accepts: -1 accepts every type, 2 marks the favorites
     * list, and any other value must equal the record's getType().
     */
    public int filterType;

    /**
     * Assigned in onAttach and used by nearly every method, so the fragment only works inside a
     * MainActivity.
     */
    public MainActivity activity;
    public RecordingsAdapter adapter;

    /**
     * The dialog and button arguments are unused; they only give the method the shape of the
     * dialog's positive-button callback.
     */
    private void deleteRecord(Record record, DialogInterface dialog, int which) {
        if (deleteFile(record)) {
            activity.showSnackbar(R.string.msg_delete_success);
        }
    }

    /**
     * The list is the selection captured when the dialog was shown, not re-read at confirmation.
     * The success snackbar appears only if every file was removed, while deleteFile already
     * reports each failure on its own.
     */
    private void deleteSelected(ArrayList<Record> selectedList, DialogInterface dialog, int which) {
        boolean success = true;
        for (Record rec : selectedList) {
            if (!deleteFile(rec)) {
                success = false;
            }
        }
        if (success) {
            activity.showSnackbar(R.string.msg_delete_success);
        }
        // The action mode ends whether or not every deletion succeeded, which clears the selection
        // through onDestroyActionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Plays only when the file still exists; a missing file is reported and announced as deleted,
     * so lists drop a row whose file is gone.
     */
    public final void playRecord(Record record) {
        if (record.fileExists()) {
            AudioPlayer.startPlayer(activity, record);
        } else {
            activity.showSnackbar(R.string.msg_file_not_found);
            LocalActionReceiver.sendDeleteRecord(activity, record);
        }
    }

    /**
     * Returns true for every item, including ids not matched here, so the popup always treats the
     * click as handled.
     */
    private boolean handlePopupItem(Record record, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_play:
                playRecord(record);
                return true;
            case R.id.action_add_to_favorite:
                // The in-memory flag, the favorites store and the broadcast are all updated, so
                // this row and any favorites list agree without reloading.
                record.setFavorite(true);
                FavoriteDatabase.addFavorite(record);
                LocalActionReceiver.sendAddToFavorites(activity, record);
                return true;
            case R.id.action_remove_from_favorites:
                record.setFavorite(false);
                FavoriteDatabase.removeFavorite(record);
                LocalActionReceiver.sendRemoveFromFavorites(activity, record);
                return true;
            case R.id.action_set_number:
                ContactNumberPicker.startPicker(activity, record);
                return true;
            // Deletion waits for confirmation; "no" has no listener and simply closes the dialog.
            case R.id.action_delete:
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.msg_confirm_delete)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, (dialog, which) -> deleteRecord(record, dialog, which))
                        .show();
                return true;
            case R.id.action_share:
                WtfFileProvider.shareFile(activity, record.getPath());
                return true;
            case R.id.action_call:
                // Builds a tel: URI from the contact number and calls it directly; any failure,
                // such as a missing call permission or no handling activity, is printed and the
                // menu still reports the click as handled.
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + record.getContact().getNumber()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_sms:
                // Opens a messaging screen through an smsto: URI, with the same catch-and-print
                // handling as the call action.
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + record.getContact().getNumber()));
                    startActivity(smsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return true;
    }

    /**
     * Passes the list and filter through setters rather than fragment arguments.
     */
    public static RecordingsFragment newInstance(List<Record> records, int filterType) {
        RecordingsFragment fragment = new RecordingsFragment();
        fragment.setRecords(records);
        fragment.setFilterType(filterType);
        return fragment;
    }

    public final void setRecords(List<Record> records) {
        this.records = records;
    }

    public final void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public void onMenuClick(View v, Record record) {
        // Outside action mode the button opens a popup; inside it, the button only toggles the
        // row's selection like a tap.
        if (actionMode == null) {
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.inflate(R.menu.popup_menu);

            // Exactly one of the two favorite items remains, chosen by what the favorites store
            // reports at this moment.
            if (FavoriteDatabase.isFavorite(record)) {
                popupMenu.getMenu().removeItem(R.id.action_add_to_favorite);
            } else {
                popupMenu.getMenu().removeItem(R.id.action_remove_from_favorites);
            }

            // Without a number, call and SMS are removed so only "set number" stays; with a
            // number, the reverse.
            if (TextUtils.isEmpty(record.getContact().getNumber())) {
                popupMenu.getMenu().removeItem(R.id.action_call);
                popupMenu.getMenu().removeItem(R.id.action_sms);
            } else {
                popupMenu.getMenu().removeItem(R.id.action_set_number);
            }

            // Each remaining item's icon gets the same tint; SRC_ATOP keeps the icon's shape and
            // replaces its colour.
            int iconColor = ContextCompat.getColor(activity, R.color.popup_menu_icon_color);
            for (int i = 0; i < popupMenu.getMenu().size(); i++) {
                Drawable drawable = popupMenu.getMenu().getItem(i).getIcon();
                drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }

            // Force the popup helper to show item icons
            try {
                // Scans the declared fields for one named mPopup and calls setForceShowIcon(true)
                // on the object it holds. If the field or method is not found, or the call throws,
                // the error is printed and the popup opens with the default icon handling.
                Field[] fields = PopupMenu.class.getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popupMenu);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The record is captured by the listener, so the chosen action applies to the row
            // whose button was pressed.
            popupMenu.setOnMenuItemClickListener((m) -> handlePopupItem(record, m));
            popupMenu.show();
        } else {
            toggleSelection(record);
        }
    }

    @Override
    public void onItemClick(View view, Record record) {
        if (actionMode == null) {
            playRecord(record);
        } else {
            toggleSelection(record);
        }
    }

    @Override
    public boolean onItemLongClick(View v, Record record) {
        // The first long press enters action mode and selects that row; later long presses behave
        // like a tap and toggle selection.
        if (actionMode == null) {
            // actionMode is assigned before toggleSelection runs, so the title update inside it
            // sees the new mode and shows "1" for the first selection.
            actionMode = activity.startSupportActionMode(this);
            activity.setActionMode(actionMode);
            toggleSelection(record);
        } else {
            toggleSelection(record);
        }
        return true;
    }

    /**
     * The title shows the selected count after the toggle, such as "3" after the third selected
     * row; outside action mode the adapter still toggles but no title is set.
     */
    public final void toggleSelection(Record rec) {
        adapter.toggleSelected(rec);
        if (actionMode != null) {
            ArrayList<Record> selectedList = adapter.getSelectedRecords();
            actionMode.setTitle(String.valueOf(selectedList.size()));
        }
    }

    /**
     * The search item stays hidden while the list is empty; the null check covers calls made
     * before the options menu exists.
     */
    public final void updateEmptyState() {
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        }
    }

    /**
     * Returns false in two cases: the file is already missing, where the record is still announced
     * as deleted, or the file could not be removed. Only a real deletion also clears the favorite
     * entry before announcing it.
     */
    public final boolean deleteFile(Record record) {
        if (!record.fileExists()) {
            activity.showSnackbar(R.string.msg_file_not_found);
            LocalActionReceiver.sendDeleteRecord(activity, record);
            return false;
        }
        if (!record.deleteFile()) {
            activity.showSnackbar(R.string.msg_delete_failed);
            return false;
        }
        FavoriteDatabase.removeFavorite(record);
        LocalActionReceiver.sendDeleteRecord(activity, record);
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search item is never added.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mode, menu);
        // The drawer stays locked while items are selected and is unlocked again in
        // onDestroyActionMode.
        activity.setDrawerLocked(true);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        searchItem = menu.findItem(R.id.action_search);
        // adapter is null until onViewCreated, so the search item starts hidden if the menu is
        // built first.
        searchItem.setVisible(adapter != null && !adapter.isEmpty());
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // The query listener exists only while search is expanded and is removed on
                // collapse, so typing filters only in search mode.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        adapter.filter(query);
                        // Scrolls to the top after each filter so the first matching row is in
                        // view.
                        recyclerView.scrollToPosition(0);
                        return true;
                    }
                });
                activity.hideTabs();
                adapter.setShowNameAndNumber(true);
                // A null query here starts the search state and the empty view is hidden while
                // search is open.
                adapter.filter(null);
                emptyView.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchView.setOnQueryTextListener(null);
                activity.showTabs();
                adapter.setShowNameAndNumber(false);
                // Restores the full list after the search filter and then re-checks the empty
                // state against it.
                adapter.rebuildItems();
                updateEmptyState();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_record, container, false);
        emptyView = root.findViewById(R.id.empty_layout);
        recyclerView = root.findViewById(R.id.record_list);
        return root;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode by any route, whether back, a finish call or the close button, clears
        // every selection and resets actionMode, which returns taps to normal behaviour.
        adapter.setAllSelected(false);
        actionMode = null;
        activity.setDrawerLocked(false);
    }

    @Override
    public void onDestroyView() {
        // Unregistered here to pair with the register call in onViewCreated, so broadcasts no
        // longer reach a fragment whose views are gone.
        actionReceiver.unregister(activity);
        super.onDestroyView();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the action mode that the menu was not changed here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                ArrayList<Record> selectedList = adapter.getSelectedRecords();
                // With nothing selected the delete item does nothing but is still reported as
                // handled.
                if (!selectedList.isEmpty()) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.msg_confirm_delete_multi)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, (dialog, which) -> deleteSelected(selectedList, dialog, which))
                            .show();
                }
                return true;

            case R.id.action_select_all:
                // The count is read after the toggle, so the title shows either the full count or
                // 0.
                adapter.toggleSelectAll();
                mode.setTitle(String.valueOf(adapter.getSelectedRecords().size()));
                return true;

            case R.id.action_share:
                ArrayList<Record> selectedRecords = adapter.getSelectedRecords();
                if (!selectedRecords.isEmpty()) {
                    // Paths are gathered in the adapter's selection order and shared together; the
                    // mode ends only when something was shared.
                    ArrayList<String> paths = new ArrayList<>(selectedRecords.size());
                    for (Record rec : selectedRecords) {
                        paths.add(rec.getPath());
                    }
                    WtfFileProvider.shareFiles(activity, paths);
                    mode.finish();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, not in onCreateView, so the adapter uses the records set by newInstance and
        // this fragment as its listener.
        adapter = new RecordingsAdapter(activity, records, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        updateEmptyState();
        // Registered only after the adapter exists, because every callback below uses adapter and
        // recyclerView.
        actionReceiver.register(activity);
    }

    public final LocalActionReceiver actionReceiver = new LocalActionReceiver() {
        @Override
        public void onRecordingFinished(Record record) {
            // A finished recording joins this list only if its type matches the filter or the
            // filter is -1; it is then scrolled into view at the top.
            if (filterType == record.getType() || filterType == -1) {
                adapter.addRecord(record);
                recyclerView.smoothScrollToPosition(0);
                updateEmptyState();
            }
        }

        @Override
        public void onRecordDeleted(Record record) {
            // Also reached when a file is found missing, because deleteFile and playRecord
            // announce such records as deleted.
            adapter.removeRecord(record);
            updateEmptyState();
        }

        @Override
        public void onFavoriteAdded(Record record) {
            // Filter type 2 lists favorites, so the record itself is added there
            if (filterType == 2) {
                adapter.addRecord(record);
                updateEmptyState();
            } else {
                // Lists other than favorites keep the row and only refresh it so it shows the new
                // favorite state.
                adapter.updateRecord(record);
            }
        }

        @Override
        public void onFavoriteRemoved(Record record) {
            // The favorites list drops the row and may become empty; other lists only refresh the
            // row.
            if (filterType == 2) {
                adapter.removeRecord(record);
                updateEmptyState();
            } else {
                adapter.updateRecord(record);
            }
        }

        @Override
        public void onPhoneNumberSet(String oldPath, Record record) {
            // A newly set phone number gives the record a new path, so the row is found by its old
            // path and replaced.
            adapter.replaceRecordByKey(oldPath, record);
        }
    };

}
