package app.recordings.list;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renmetro.callrecorder.model.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The contacts whose calls are recorded, listed and filtered as in the number picker: a tap
 * selects or clears a row. The selection is kept by number, since stored contacts come back from
 * FavoriteDatabase as new objects.
 */
public class RecordAdapter extends ContactAdapter {

    public final LinkedHashMap<String, Contact> mSelected = new LinkedHashMap<>();

    public RecordAdapter(@NonNull Context context) {
        super(context);
    }

    public void setSelectedContacts(List<Contact> contacts) {
        mSelected.clear();
        for (Contact contact : contacts) mSelected.put(contact.getNumber(), contact);
        notifyDataSetChanged();
    }

    public List<Contact> getSelectedContacts() {
        return new ArrayList<>(mSelected.values());
    }

    public void selectAll() {
        for (Contact contact : mAllContacts) mSelected.put(contact.getNumber(), contact);
        notifyDataSetChanged();
    }

    public void clearFilter() {
        filter(null);
    }

    public boolean isEmpty() {
        return mAllContacts.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Contact contact = items.get(position);
        holder.bind(contact, mSelected.containsKey(contact.getNumber()));
        holder.itemView.setOnClickListener(v -> {
            if (mSelected.remove(contact.getNumber()) == null) mSelected.put(contact.getNumber(), contact);
            notifyItemChanged(holder.getAdapterPosition());
        });
    }
}
