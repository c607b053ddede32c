package app.recordings.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for the number picker, filtered by the typed text. A tap reports
 * onContactClicked, a long press onContactSelected.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    public final Context mContext;
    public final ArrayList<Contact> mAllContacts = new ArrayList<>();
    public final ArrayList<Contact> items = new ArrayList<>();
    public ContactClickListener mClickListener;

    public ContactAdapter(@NonNull Context context) {
        mContext = context;
    }

    public void setOnContactClickListener(ContactClickListener listener) {
        mClickListener = listener;
    }

    public void setContacts(List<Contact> contacts) {
        mAllContacts.clear();
        mAllContacts.addAll(contacts);
        filter(null);
    }

    /**
     * Keeps the contacts whose name holds the text (case ignored) or whose number holds its digits
     * (formatting ignored). Empty text keeps all.
     */
    public void filter(String text) {
        items.clear();
        for (Contact contact : mAllContacts) {
            if (matches(contact, text)) items.add(contact);
        }
        notifyDataSetChanged();
    }

    public static boolean matches(Contact contact, String text) {
        if (TextUtils.isEmpty(text)) return true;
        String digits = text.replaceAll("[^0-9]", "");
        return !TextUtils.isEmpty(contact.getName()) && contact.getName().toUpperCase().contains(text.toUpperCase())
                || !digits.isEmpty() && !TextUtils.isEmpty(contact.getNumber())
                && contact.getNumber().replaceAll("[^0-9]", "").contains(digits);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Contact contact = items.get(position);
        holder.bind(contact, false);
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onContactClicked(v, contact);
        });
        holder.itemView.setOnLongClickListener(v -> mClickListener != null && mClickListener.onContactSelected(v, contact));
    }

    public interface ContactClickListener {
        void onContactClicked(View view, Contact contact);

        boolean onContactSelected(View view, Contact contact);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView numberView;

        public ContactViewHolder(View item) {
            super(item);
            avatarView = item.findViewById(R.id.contact_avatar);
            nameView = item.findViewById(R.id.contact_name);
            numberView = item.findViewById(R.id.contact_number);
        }

        /** A checked row shows a check mark in place of the photo. */
        public void bind(Contact contact, boolean checked) {
            nameView.setText(TextUtils.isEmpty(contact.getName()) ? contact.getNumber() : contact.getName());
            numberView.setText(contact.getNumber());
            if (checked) {
                avatarView.setScaleType(ImageView.ScaleType.CENTER);
                avatarView.setImageResource(R.drawable.ic_check);
            } else if (TextUtils.isEmpty(contact.getPhotoUri())) {
                avatarView.setScaleType(ImageView.ScaleType.CENTER);
                avatarView.setImageResource(R.drawable.ic_menu_person);
            } else {
                avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(avatarView).load(contact.getPhotoUri()).circleCrop().into(avatarView);
            }
        }
    }
}
