/*
 * Feeds a RecyclerView with up to six cross-promo apps, picked at random from the full list. Each
 * row shows the app's name and a rounded icon loaded with Glide. The constructor copies the given
 * list and fills the visible subset. refresh reshuffles and rebuilds that subset, and getItemCount
 * and onBindViewHolder read only the subset. Row taps go to the listener passed in, and a text
 * color, once set, is applied to names as view holders are created.
 */
package app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.ads.R;
import model.CrossPromoApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    /**
     * Full pool of apps, copied from the constructor's list and reordered in place by every
     * shuffle.
     */
    public final List<CrossPromoApp> apps = new ArrayList<>();
    /**
     * The slice actually shown; positions passed to onBindViewHolder index into this list.
     */
    public final List<CrossPromoApp> visibleApps = new ArrayList<>();

    public final Context context;
    public final Random random;

    public final OnAppClickListener listener;

    public Integer textColor;

    public interface OnAppClickListener {
        void onAppClick(CrossPromoApp app);
    }

    public MoreAppsAdapter(@NonNull Context context, @NonNull List<CrossPromoApp> apps, OnAppClickListener listener) {
        this.context = context;
        this.random = new Random();
        this.listener = listener;
        this.apps.addAll(apps);
        shuffleApps();
    }


    @Override
    @NonNull
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final CrossPromoApp app = visibleApps.get(position);

        holder.name.setText(app.getName());
        // Picks one of ma_gift_1 to ma_gift_3 by name on each bind, used as both placeholder and
        // error image for the icon.
        int iconId = context.getResources().getIdentifier("ma_gift_" + (random.nextInt(3) + 1), "drawable", context.getPackageName());
        // The corner radius is a fifth of the icon size dimension, e.g. 60 px gives 12 px corners.
        Glide.with(context).load(app.getIcon())
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) (0.2F * context.getResources().getDimension(R.dimen.more_app_icon_size)))))
                .error(iconId)
                .placeholder(iconId)
                .into(holder.icon);

        holder.itemView.setOnClickListener(view -> dispatchClick(app, view));
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    private void dispatchClick(CrossPromoApp app, View view) {
        if (listener != null) {
            listener.onAppClick(app);
        }
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    public void refresh() {
        visibleApps.clear();
        shuffleApps();
        notifyDataSetChanged();
    }

    public final void shuffleApps() {
        // pick up to 6 random apps
        Collections.shuffle(apps);
        // Appends without clearing, so any call after the constructor must clear visibleApps
        // first, as refresh does. With 10 apps the first 6 after shuffling are shown; with 4, all
        // 4 in shuffled order.
        visibleApps.addAll(apps.size() <= 6 ? apps : apps.subList(0, 6));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.ma_app_icon);
            name = view.findViewById(R.id.ma_app_name);

            if(textColor != null) {
                name.setTextColor(textColor);
            }
        }
    }
}
