package app.recordings.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The contacts whose calls are recorded: a tap selects or clears a row. The selection is kept by
 * number, since stored contacts come back from FavoriteDatabase as new objects.
 */
public class RecordAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    public final Context mContext;
    public final ArrayList<Contact> mAllContacts = new ArrayList<>();
    public final ArrayList<Contact> items = new ArrayList<>();
    public final LinkedHashMap<String, Contact> mSelected = new LinkedHashMap<>();

    public RecordAdapter(@NonNull Context context) {
        mContext = context;
    }

    public void setContacts(List<Contact> contacts) {
        mAllContacts.clear();
        mAllContacts.addAll(contacts);
        clearFilter();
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

    /** Same matching as the number picker's list; empty text shows every contact. */
    public void filter(String text) {
        items.clear();
        for (Contact contact : mAllContacts) {
            if (ContactAdapter.matches(contact, text)) items.add(contact);
        }
        notifyDataSetChanged();
    }

    public void clearFilter() {
        filter(null);
    }

    public boolean isEmpty() {
        return mAllContacts.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactAdapter.ContactViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactAdapter.ContactViewHolder holder, int position) {
        Contact contact = items.get(position);
        holder.bind(contact, mSelected.containsKey(contact.getNumber()));
        holder.itemView.setOnClickListener(v -> {
            if (mSelected.remove(contact.getNumber()) == null) mSelected.put(contact.getNumber(), contact);
            notifyItemChanged(holder.getAdapterPosition());
        });
    }
}
