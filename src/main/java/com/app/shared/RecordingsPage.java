package com.app.shared;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.DatabaseHelper;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.activity.MusicPlayerActivity;
import com.renmetro.callrecorder.model.Record;
import com.shared.support.RecordingStorage;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.FavoriteDatabase;
import app.core.RecordLoadTask;

/**
 * A page of DrawerActivity: tab 0 and 1 list the incoming and outgoing calls PhoneStateReceiver logged,
 * each with the file RecorderService wrote for it; tab 2 lists the recordings marked favourite. Rows
 * are filtered by the search text; a tap plays the row's recording.
 */
public class RecordingsPage extends Fragment implements SearchListener {

    // name, number, date, time, path of each row
    public final List<String[]> rows = new ArrayList<>();
    public final List<String[]> shown = new ArrayList<>();
    public String query = "";
    public ListenerRegistry registry;
    public RecyclerView list;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registry = (ListenerRegistry) context;
        registry.addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registry.removeListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RowAdapter());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        rows.clear();
        int tab = requireArguments().getInt("tab");
        if (tab == 2) {
            loadFavorites();
        } else {
            loadCalls(tab == 0 ? "incoming" : "outgoing");
        }
        onQueryChanged(query);
    }

    public void loadCalls(String type) {
        String folder = new RecordingStorage().getDirectory(requireContext(), type);
        // RecorderService names the file after the time the receiver logs, written without colons
        String separator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "" : "-";
        DatabaseHelper helper = new DatabaseHelper(requireContext());
        try (Cursor cursor = helper.getReadableDatabase().query(type + "Calls", null, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber"));
                String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                rows.add(new String[]{cursor.getString(cursor.getColumnIndexOrThrow("name")), number == null ? "" : number,
                        cursor.getString(cursor.getColumnIndexOrThrow("date")), time,
                        folder + "/REC_" + time.replace(":", separator) + ".mp3"});
            }
        }
        helper.close();
    }

    public void loadFavorites() {
        File[] files = requireContext().getExternalFilesDir("recordings").listFiles();
        for (File file : files == null ? new File[0] : files) {
            Record record = RecordLoadTask.readRecord(file, new ArrayList<>());
            if (record != null && FavoriteDatabase.isFavoritePath(file.getPath())) {
                Date date = new Date(record.getTimestamp());
                rows.add(new String[]{record.getContact().getName(), record.getContact().getNumber(),
                        DateFormat.getDateInstance().format(date),
                        new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(date), file.getPath()});
            }
        }
    }

    @Override
    public void onQueryChanged(String query) {
        this.query = query;
        shown.clear();
        for (String[] row : rows) {
            if ((row[0] + " " + row[1]).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                shown.add(row);
            }
        }
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public class RowAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

        @NonNull
        @Override
        public ContactAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactAdapter.ViewHolder holder, int position) {
            String[] row = shown.get(position);
            holder.name.setText(row[0].isEmpty() ? row[1] : row[0]);
            holder.number.setText(row[1] + "  " + row[2] + " " + row[3]);
            holder.itemView.setOnClickListener(view -> startActivity(new Intent(getContext(), MusicPlayerActivity.class)
                    .putExtra("path", row[4]).putExtra("contact_name", row[0]).putExtra("contact_number", row[1])
                    .putExtra("date", row[2]).putExtra("time", row[3])));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
