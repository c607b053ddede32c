/*
 * Backs a RecyclerView of call recordings with one flat list that mixes date header strings and
 * Record objects; a header is added only the first time its date text appears. mAllRecords keeps
 * every record, and items is rebuilt from it, either as matches only with no headers (filter) or
 * with headers again (rebuildItems). The selection lives in mSelectedRecords, and
 * mAnimatedPositionChanges marks the positions whose avatar should animate on the next bind. Taps
 * are passed on to a RecordActionListener.
 */
package app.recordings.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;
import com.bumptech.glide.Glide;

import app.core.FavoriteDatabase;
import util.PhoneFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordingsAdapter extends RecyclerView.Adapter {

    /**
     * Holds String headers (view type 1) and Record rows (view type 0) in display order; it is
     * what getItemCount and getItem read.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    /**
     * Every record, whether or not a filter hides it; addRecord puts new ones at index 0.
     */
    public final ArrayList<Record> mAllRecords = new ArrayList<Record>();
    public final RecordActionListener mActionListener;

    /**
     * Records are looked up with contains and remove, so equals on Record decides membership.
     */
    public final ArrayList<Record> mSelectedRecords = new ArrayList<>();
    /**
     * Keyed by adapter position, not by record: set true when a row's selection changes, and
     * cleared once bindRecord has played the animation.
     */
    public final SparseBooleanArray mAnimatedPositionChanges = new SparseBooleanArray();
    public final Context mContext;
    /**
     * Current search text; any non-empty value means the list is in filtered mode.
     */
    public String mHighlightText;
    /**
     * Built lazily by getHighlightSpan, then reused for every highlighted row.
     */
    public TextAppearanceSpan mHighlightTextSpan;

    /**
     * When true, the row shows name and number with the search match highlighted; when false, the
     * row shows plain text with no highlight.
     */
    public boolean mShowNameAndNumber;

    /**
     * A null list leaves the adapter empty. For example, records dated Mon 10:00, Mon 9:00 and Sun
     * give [Mon header, r1, r2, Sun header, r3].
     */
    public RecordingsAdapter(@NonNull Context context, List<Record> records, RecordActionListener actionListener) {
        mContext = context;

        if (records != null) {
            for (Record record : records) {
                String header = formatHeaderDate(record);

                if (!items.contains(header)) {
                    items.add(header);
                }

                items.add(record);
                mAllRecords.add(record);
            }
        }

        mActionListener = actionListener;
    }

    private void dispatchItemClick(Record record, View view) {
        if (mActionListener != null) mActionListener.onItemClick(view, record);
    }

    private boolean dispatchItemLongClick(Record record, View view) {
        return mActionListener != null && mActionListener.onItemLongClick(view, record);
    }

    private void dispatchMenuClick(Record record, View view) {
        if (mActionListener != null) mActionListener.onMenuClick(view, record);
    }

    /**
     * A tap on the avatar is forwarded as a long click, and the returned flag is dropped.
     */
    private void dispatchAvatarClick(Record record, View view) {
        if (mActionListener != null) mActionListener.onItemLongClick(view, record);
    }

    /**
     * Matches on the record path in all three lists and replaces every matching entry, not just
     * the first; a null key throws. Only rows that are currently shown are notified.
     */
    public void replaceRecordByKey(String targetKey, Record replacement) {

        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) instanceof Record && targetKey.equals(((Record) getItem(i)).getPath())) {
                items.set(i, replacement);
                notifyItemChanged(i);
            }
        }

        for (int i = 0; i < mAllRecords.size(); i++) {
            if (targetKey.equals(mAllRecords.get(i).getPath())) {
                mAllRecords.set(i, replacement);
            }
        }

        for (int i = 0; i < mSelectedRecords.size(); i++) {
            if (targetKey.equals(mSelectedRecords.get(i).getPath())) {
                mSelectedRecords.set(i, replacement);
            }
        }
    }

    public void toggleSelectAll() {
        // Selects all shown records unless they are all selected already, in which case it clears
        // the selection. During a filter only the matches are shown.
        int shownRecords = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (isRecordAt(i)) shownRecords++;
        }
        // For example, with 3 records shown and 2 selected, 2 < 3, so all are selected; with 3 of
        // 3 selected, the selection is cleared.
        setAllSelected(mSelectedRecords.size() < shownRecords);
    }

    public void addRecord(Record record) {
        String header = formatHeaderDate(record);

        // A filter shows only matching records and no headers, so the filter runs again over all
        // records with the new one at the front.
        if (!TextUtils.isEmpty(mHighlightText)) {
            mAllRecords.add(0, record);
            filter(mHighlightText);
            return;
        }

        // If the day's header already exists, the record goes right after it, at the top of that
        // group; otherwise a new header and the record go to index 0, reported as one range of
        // two.
        if (this.items.contains(header)) {
            int position = items.indexOf(header) + 1;

            this.items.add(position, record);
            notifyItemInserted(position);
        } else {
            this.items.add(0, record);
            this.items.add(0, header);

            notifyItemRangeInserted(0, 2);
        }

        // Put at the front in both branches, so later calls to filter and rebuildItems see it
        // first.
        mAllRecords.add(0, record);
    }

    public final void bindCategory(CategoryViewHolder holder, int position) {
        // At a header position the item is the formatted date string itself.
        holder.titleView.setText((String) getItem(position));
    }

    public final void bindRecord(RecordViewHolder holder, int position) {
        Record record = (Record) getItem(position);

        Contact contact = record.getContact();

        // These empty defaults let a record without a contact fall through to the unknown label.
        String name = "";
        String number = "";
        String photoUri = "";

        if (contact != null) {
            number = record.getContact().getNumber();
            name = record.getContact().getName();
            photoUri = record.getContact().getPhotoUri();
        }

        // Selected rows show a check instead of a photo. The scale type is set in every branch
        // because a recycled view may still hold CENTER_CROP from an earlier photo.
        if (mSelectedRecords.contains(record)) {
            holder.avatarView.setScaleType(ImageView.ScaleType.CENTER);
            holder.avatarView.setImageResource(R.drawable.ic_check);
        } else {
            if (TextUtils.isEmpty(photoUri)) {
                holder.avatarView.setScaleType(ImageView.ScaleType.CENTER);
                holder.avatarView.setImageResource(R.drawable.ic_menu_person);
            } else {
                holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                Glide.with(mContext)
                        .load(photoUri)
                        .circleCrop()
                        .into(holder.avatarView);
            }

        }

        // Type 0 shows the incoming icon and type 1 the outgoing icon; any other value hides the
        // icon.
        int type = record.getType();
        switch (type) {
            case 0:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.ic_menu_incoming);

                break;

            case 1:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.ic_menu_outgoing);

                break;

            default:
                holder.typeIcon.setVisibility(View.GONE);

                break;
        }

        // Only this branch highlights. For example, name "Anna", number "123" and search "an" give
        // "Anna - 123"; the uppercase match is at index 0, so characters 0 to 2 are styled.
        if (mShowNameAndNumber) {
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(number)) {
                    holder.nameView.setText(R.string.unknown);
                } else {
                    holder.nameView.setText(highlightMatch(number));
                }
            } else {
                if (TextUtils.isEmpty(number)) {
                    holder.nameView.setText(highlightMatch(name));
                } else {
                    holder.nameView.setText(highlightMatch(name + " - " + number));
                }
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(number)) {
                    holder.nameView.setText(R.string.unknown);
                } else {
                    holder.nameView.setText(number);
                }
            } else {
                holder.nameView.setText(name);
            }
        }

        // The favorite mark is the right compound drawable, and 0 clears it on recycled views.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, FavoriteDatabase.isFavorite(record) ? R.drawable.favorite_mark : 0, 0);
        // Shows only the time of day, because the date comes from the header above.
        holder.timeView.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(record.getTimestamp()));

        // The listeners are set again on every bind, so each lambda captures the record now bound
        // to this holder, not one from an earlier use of the view.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(record, v));
        holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(record, v));
        holder.menuView.setOnClickListener(v -> dispatchMenuClick(record, v));
        holder.avatarView.setOnClickListener(v -> dispatchAvatarClick(record, v));

        holder.durationView.setText(PhoneFormatter.formatDuration(record.getDuration()));

        // Plays the grow animation once for a changed selection and then resets the flag, so
        // rebinding while scrolling does not replay it.
        if (mAnimatedPositionChanges.get(position)) {
            holder.avatarView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.grow_from_middle));
            mAnimatedPositionChanges.put(position, false);
        }
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * onCreateViewHolder and onBindViewHolder rely on these two values: 0 for Record and 1 for
     * header.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof Record) {
            return 0;
        }

        return 1;
    }

    /**
     * Case-insensitive substring match on the contact name or number. An empty or null search
     * leaves items empty, and rebuildItems restores the grouped list.
     */
    public void filter(String searchText) {
        mHighlightText = searchText;

        items.clear();

        if (!TextUtils.isEmpty(searchText)) {
            for (Record record : mAllRecords) {
                Contact contact = record.getContact();
                String name = contact != null ? contact.getName() : null;
                String number = contact != null ? contact.getNumber() : null;

                if (!TextUtils.isEmpty(name) && name.toUpperCase().contains(searchText.toUpperCase())
                        || !TextUtils.isEmpty(number) && number.toUpperCase().contains(searchText.toUpperCase())) {
                    this.items.add(record);
                } else {
                    this.items.remove(record);
                }
            }
        }

        // A full refresh, because items was rebuilt wholesale and no per-row changes are known.
        notifyDataSetChanged();
    }

    /**
     * Dates in the current year show the weekday and the date without the year; other years use
     * the plain date format. Records share a header exactly when these texts are equal, using the
     * default Calendar time zone and locale.
     */
    public final String formatHeaderDate(Record record) {
        long timestamp = record.getTimestamp();

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);

        Calendar today = Calendar.getInstance();

        boolean sameYear = date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        int format = sameYear
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
                : DateUtils.FORMAT_SHOW_DATE;

        return DateUtils.formatDateTime(mContext, timestamp, format);
    }

    public final TextAppearanceSpan getHighlightSpan() {
        if (mHighlightTextSpan == null) {
            // One empty state set matches every view state, so the color always applies.
            ColorStateList colorStateList = new ColorStateList(new int[][]
                    {new int[]{}}, new int[]{ContextCompat.getColor(mContext, R.color.search_hint_color)}
            );

            // Bold style, and a size of -1 leaves the text size unchanged.
            mHighlightTextSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
        }

        return mHighlightTextSpan;
    }

    public ArrayList<Record> getSelectedRecords() {
        // Returns the live list, so changes made by the caller change the adapter's selection.
        return mSelectedRecords;
    }

    /**
     * Only the last occurrence, compared in uppercase, gets the span. A null or empty text gives
     * an empty Spannable.
     */
    public final Spannable highlightMatch(String text) {
        Spannable spannable = new SpannableString(TextUtils.isEmpty(text) ? "" : text);

        if (!TextUtils.isEmpty(mHighlightText) && !TextUtils.isEmpty(text)) {
            String upperSearchText = mHighlightText.toUpperCase();
            String upperText = text.toUpperCase();

            int spanStart = upperText.lastIndexOf(upperSearchText);

            if (spanStart != -1) {
                spannable.setSpan(
                        getHighlightSpan(),
                        spanStart,
                        spanStart + mHighlightText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        return spannable;
    }

    public boolean isCategoryAt(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * True when there are no items, or when only headers are left.
     */
    public boolean isEmpty() {
        int itemCount = getItemCount();

        if (itemCount == 0) {
            return true;
        }

        for (int i = 0; i < itemCount; i++) {
            if (isRecordAt(i)) {
                return false;
            }
        }

        return true;
    }

    public boolean isRecordAt(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder builds the holder type from the same view type
        // values.
        if (isRecordAt(position)) {
            bindRecord((RecordViewHolder) holder, position);
        } else {
            bindCategory((CategoryViewHolder) holder, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        switch (viewType) {
            case 0:

                return new RecordViewHolder(inflater.inflate(R.layout.item_recording, parent, false));
            default:

                return new CategoryViewHolder(inflater.inflate(R.layout.item_recording_category, parent, false));
        }
    }

    /**
     * Works like replaceRecordByKey, with the key taken from the new record's own path.
     */
    public void updateRecord(Record record) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) instanceof Record && record.getPath().equals(((Record) getItem(i)).getPath())) {
                items.set(i, record);
                notifyItemChanged(i);
            }
        }

        for (int i = 0; i < mAllRecords.size(); i++) {
            if (record.getPath().equals(mAllRecords.get(i).getPath())) {
                mAllRecords.set(i, record);
            }
        }

        for (int i = 0; i < mSelectedRecords.size(); i++) {
            if (record.getPath().equals(mSelectedRecords.get(i).getPath())) {
                mSelectedRecords.set(i, record);
            }
        }
    }

    public void rebuildItems() {
        // Clearing the search leaves filtered mode, so highlighting stops and addRecord inserts
        // under headers again.
        mHighlightText = null;
        items.clear();

        for (Record record : mAllRecords) {
            String header = formatHeaderDate(record);

            if (!items.contains(header)) {
                items.add(header);
            }

            items.add(record);
        }

        notifyDataSetChanged();
    }

    public void removeRecord(Record record) {
        // Removes the first equal record from the full list.
        mAllRecords.remove(record);

        for (int i = getItemCount() - 1; i >= 0; i--) {
            // Any exception at this index is printed and the loop moves to the next index.
            try {
                if (isRecordAt(i) && getItem(i).equals(record)) {
                    // Removes the header too when this record is the only one under it. That is
                    // the case when a header sits both before and after it, or it is last in the
                    // list with a header before it. In filtered mode there are no headers, and a
                    // match may stand alone at index 0.
                    if (i < getItemCount() - 1 && isCategoryAt(i + 1) && isCategoryAt(i - 1) || i == getItemCount() - 1 && i > 0 && isCategoryAt(i - 1)) {
                        // The record is removed before its header so the header stays at index i -
                        // 1. For example, in [H1, r1, H2, r2], removing r1 at 1 drops indices 1
                        // and 0 and reports the range (0, 2).
                        this.items.remove(i);
                        this.items.remove(i - 1);

                        notifyItemRangeRemoved(i - 1, 2);
                    } else {
                        this.items.remove(i);
                        notifyItemRemoved(i);
                    }

                    // Scanning runs from the end and stops at the first match, so only one entry
                    // is removed.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShowNameAndNumber(boolean show) {
        mShowNameAndNumber = show;
    }

    public void setSelected(Record record, boolean selected) {
        // The position is looked up first so that the changed row can be animated and refreshed.
        int position = this.items.indexOf(record);

        if (selected) {
            // No check for an existing entry is made here; toggleSelected adds only when the
            // record is absent.
            mSelectedRecords.add(record);
        } else {
            mSelectedRecords.remove(record);
        }

        mAnimatedPositionChanges.put(position, true);
        notifyItemChanged(position);
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < getItemCount(); i++) {
            // Marks the positions whose state flips: selected ones being cleared, or unselected
            // ones being selected. When selecting, header positions are marked too, but
            // bindCategory never reads the mark.
            mAnimatedPositionChanges.put(i, mSelectedRecords.contains(getItem(i)) && !selected || !mSelectedRecords.contains(getItem(i)) && selected);
        }

        // The selection is rebuilt from the shown rows only, so in filtered mode select-all also
        // drops hidden records from the selection.
        mSelectedRecords.clear();

        if (selected) {
            for (int i = 0; i < getItemCount(); i++) {
                if (isRecordAt(i)) {
                    mSelectedRecords.add((Record) getItem(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void toggleSelected(Record record) {
        setSelected(record, !mSelectedRecords.contains(record));
    }

    public interface RecordActionListener {
        /**
         * Клик по меню записи
         *
         * @param anchorView якорное View
         */
        void onMenuClick(View anchorView, Record record);

        /**
         * Клик по записи
         *
         * @param row вью записи
         */
        void onItemClick(View row, Record record);

        /**
         * Долгое нажатие по записи
         *
         * @param row вью записи
         * @return был ли обработан клик
         */
        boolean onItemLongClick(View row, Record record);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public CategoryViewHolder(View item) {
            super(item);
            this.titleView = item.findViewById(R.id.item_category);
        }
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public ImageView typeIcon;
        public AppCompatTextView nameView;
        public TextView timeView;
        public ImageView menuView;
        public TextView durationView;

        public RecordViewHolder(View item) {
            super(item);

            this.avatarView = item.findViewById(R.id.contact_avatar);
            this.typeIcon = item.findViewById(R.id.record_type);
            this.nameView = item.findViewById(R.id.record_name);
            this.timeView = item.findViewById(R.id.record_time);
            this.menuView = item.findViewById(R.id.menu_icon);
            this.durationView = item.findViewById(R.id.record_duration);
        }
    }
}
