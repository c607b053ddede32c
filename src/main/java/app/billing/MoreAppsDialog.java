/*
 * Drives an exit-confirmation dialog that shows either a native ad or a list of cross-promo apps.
 * It is gated by purchase state, connectivity, remote config and whether any apps exist. tryShow
 * checks those gates, builds the dialog on first use, choosing the ad layout only if an ad is
 * already loaded, then shows it; in landscape it first forces portrait and waits a second. The yes
 * button dismisses and finishes the activity, while the no button cancels, which restores
 * landscape when it was forced. Style fields set before the first build override the random gift
 * look, and destroy drops pending shows, the dialog and the ad loader.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ads.AppConfigUtils;
import app.ads.R;
import app.ads2.NativeAdLoader;

import java.util.List;
import java.util.Random;

import model.CrossPromoApp;

/**
 * The main entry point for using the MoreApps dialog.
 */
public class MoreAppsDialog implements View.OnClickListener, MoreAppsAdapter.OnAppClickListener {
    public final MoreAppsAdapter adapter;
    public final Activity activity;
    public final NativeAdLoader adLoader;

    public AlertDialog dialog;
    public Handler handler;

    /**
     * Optional styling; null keeps the layout's own look. Read only when a dialog is built, so set
     * them before the first tryShow.
     */
    public Integer textColor;
    public Integer buttonTextColor;
    public Integer buttonBackground;
    public Integer giftImage;

    public MoreAppsAdapter.OnAppClickListener listener;

    public boolean randomGift = true;
    /**
     * Set in buildMoreAppsDialog when randomGift is true; buildNativeAdDialog reuses the value but
     * never picks one.
     */
    public int giftIndex = -1; // -1: no gift style chosen

    public MoreAppsDialog(@NonNull Activity activity, @NonNull List<CrossPromoApp> apps) {
        this.activity = activity;
        this.adapter = new MoreAppsAdapter(activity, apps, this);
        this.adLoader = new NativeAdLoader(activity);
    }

    public MoreAppsDialog(@NonNull Activity activity) {
        this(activity, AppConfigUtils.getMoreApps(activity));
    }

    @Override
    public void onClick(View view) {
        // Yes confirms leaving: dismiss closes the dialog without firing the cancel listener, then
        // the activity ends. Any other view cancels.
        if (view.getId() == R.id.btn_yes) {
            dismissDialog();
            activity.finish();
        } else {
            cancelDialog();
        }
    }

    private void onCancel(DialogInterface dialog) {
        // Undoes the portrait request made in tryShow; attached only when the activity was in
        // landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // show dialog
    private void showDialog() {
        dialog.show();
    }

    @Override
    public void onAppClick(CrossPromoApp app) {
        // A caller-set listener replaces the default of opening the app's store listing.
        if (listener != null) {
            listener.onAppClick(app);
        } else {
            AppConfigUtils.openStoreListing(activity, app.getPackageName());
        }
    }

    public final void buildMoreAppsDialog() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_apps, null, false);
        ImageView giftImageView = contentView.findViewById(R.id.iv_gift);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        Button yesButton = contentView.findViewById(R.id.btn_yes);
        Button noButton = contentView.findViewById(R.id.btn_no);
        TextView confirmExitView = contentView.findViewById(R.id.tv_confirm_exit);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // get random gift
        if (randomGift) {
            // Yields 1 to 5, which selects the matching ma_gift_N and ma_button_N drawables below.
            giftIndex = new Random().nextInt(5) + 1;
        }

        // check if gift is set
        if (giftIndex != -1) {
            int giftId = activity.getResources().getIdentifier("ma_gift_" + giftIndex, "drawable", activity.getPackageName());
            giftImageView.setImageResource(giftId);

            int buttonBgId = activity.getResources().getIdentifier("ma_button_" + giftIndex, "drawable", activity.getPackageName());
            yesButton.setBackgroundResource(buttonBgId);
            noButton.setBackgroundResource(buttonBgId);
        }


        // Applied after the gift index styling, so an explicit image or background wins over the
        // random one.
        if(this.giftImage != null) {
            giftImageView.setImageResource(giftImage);
        }

        // custom button style
        if (buttonBackground != null) {
            yesButton.setBackgroundResource(buttonBackground);
            noButton.setBackgroundResource(buttonBackground);
        }

        if (buttonTextColor != null) {
            yesButton.setTextColor(buttonTextColor);
            noButton.setTextColor(buttonTextColor);
        }

        if (textColor != null) {
            confirmExitView.setTextColor(textColor);
            // Also passed to the adapter, which colors the app names in its rows.
            adapter.setTextColor(textColor);
        }

        dialog = new MaterialAlertDialogBuilder(activity)
                .setView(contentView)
                .create();

        // Clears the default window background so only the inflated layout draws behind the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void buildNativeAdDialog() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_native_ads, null, false);
        Button yesButton = contentView.findViewById(R.id.btn_yes);
        Button noButton = contentView.findViewById(R.id.btn_no);
        ViewGroup nativeAdContainer = contentView.findViewById(R.id.fl_native_ads);

        // Fills the container with whatever native ad the loader holds, given one layout per ad
        // network.
        adLoader.populateAdView(nativeAdContainer, R.layout.admob_native_ad_view, R.layout.startapp_native_ad_view);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Uses the gift index from an earlier build or from the caller; unlike the apps dialog it
        // never picks one itself.
        if (giftIndex != -1) {
            int buttonBgId = activity.getResources().getIdentifier("ma_button_" + giftIndex, "drawable", activity.getPackageName());
            yesButton.setBackgroundResource(buttonBgId);
            noButton.setBackgroundResource(buttonBgId);
        }

        // custom button style
        if (buttonBackground != null) {
            yesButton.setBackgroundResource(buttonBackground);
            noButton.setBackgroundResource(buttonBackground);
        }

        if (buttonTextColor != null) {
            yesButton.setTextColor(buttonTextColor);
            noButton.setTextColor(buttonTextColor);
        }

        dialog = new MaterialAlertDialogBuilder(activity)
                .setView(contentView)
                .create();
    }

    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void showNativeAd() {
        adLoader.destroy();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setRandomGift(boolean randomGift) {
        this.randomGift = randomGift;
    }

    /**
     * Back shows the exit dialog when it can; true when it does, so the activity stays open.
     */
    public boolean handleBackPressed() {
        return tryShow();
    }

    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
        adLoader.destroy();
    }

    /**
     * Returns false with no side effects when any gate fails, so a back press closes the activity
     * normally.
     */
    public boolean tryShow() {
        // only for non-pro users with network, enabled config and apps to show
        if (AppConfigUtils.isProVersionPurchased(activity) ||
                !AppConfigUtils.isNetworkConnected(activity) ||
                !AppConfigUtils.getAdsConfig(activity).isNativeEnabled() ||
                adapter.isEmpty()) {
            return false;
        }

        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // the dialog is shown in portrait mode; landscape is restored on cancel
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Built once and reused, so the first call decides between the ad dialog and the apps
        // dialog for the object's lifetime.
        if (dialog == null) {
            // use the native ad dialog when an ad is ready
            if (adLoader.isAdReady()) {
                buildNativeAdDialog();
            } else {
                buildMoreAppsDialog();
            }
        }

        // Reset on every show, so a listener left over from a landscape show is cleared when the
        // activity is now in portrait.
        dialog.setOnCancelListener(isLandscape ? this::onCancel : null);

        // determine delay
        showDelayed(isLandscape ? 1000 : 0);

        return true;
    }

    public final void showDelayed(long delay) {
        // Skips when the dialog is already showing; otherwise the visible apps are reshuffled
        // before each show.
        if (dialog != null && !dialog.isShowing()) {
            adapter.refresh();
            if (delay == 0) {
                dialog.show();
            } else {
                // Created lazily on the thread that first needs a delay; destroy removes its
                // pending show.
                if (handler == null) {
                    handler = new Handler();
                }

                handler.postDelayed(this::showDialog, delay);
            }
        }
    }

}
