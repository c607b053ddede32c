/*
 * Main screen of the call recorder: it wires the drawer's settings entries and then loads
 * recordings in the background through RecordLoadTask. The result arrives in onResult, which
 * splits the records into incoming, outgoing and favorite lists and builds four pager tabs that
 * stay in step with the bottom navigation. While the activity is resumed it listens to
 * AppPreferences, so it can relaunch itself on a theme change, refresh the security email summary
 * and start or stop the Pie recorder service. Screens started for a result come back through
 * onActivityResult under codes 13 (PIN creation) and 14 (accessibility settings), and code 15 is
 * also handled there. RecorderController exists only after loading finishes and switches ads on or
 * off.
 */
package com.renmetro.callrecorder.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.a4u.feedback.FeedbackActivity;
import com.a4u.mp.MaterialChoicePreference;
import com.a4u.mp.MaterialStandardPreference;
import com.a4u.widget.SwipeViewPager;
import com.renmetro.callrecorder.MainApplication;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.fragment.RecordingsFragment;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.service.RecorderServiceP;
import com.renmetro.callrecorder.service.RecorderServiceQ;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.core.AppPreferences;
import app.core.AppPreferences.PrefKeys;
import app.core.AppPreferences.PrefValues;
import app.core.PinLock;
import app.core.RecordLoadTask;
import app.core.RecordsCallback;

import app.ads.AppConfigUtils;

import access.AccessState;

import app.billing.MoreAppsDialog;

import lock.LockChecker;

import recorder.RecorderController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives preference changes as a SharedPreferences listener and the loaded recordings as a
 * RecordsCallback, with RecordLoadTask calling onResult.
 */
public class MainActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, RecordsCallback<ArrayList<Record>> {

    public DrawerLayout drawer;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public SwipeViewPager viewPager;
    public BottomNavigationView bottomNavigation;
    public View loadingLayout;
    /**
     * Built on the first showSecurityEmailDialog call and reused after that; each later call
     * rebinds its listeners and its prefilled text.
     */
    public AlertDialog securityEmailDialog;
    public SwitchCompat pinSwitch;
    public SwitchCompat accessibilitySwitch;
    public MaterialStandardPreference securityEmailPref;
    public MaterialStandardPreference removeAdsPref;
    public TextView autoDeleteSummary;
    public SwitchCompat autoDeleteSwitch;
    /**
     * Stays null until onResult runs, so the remove-ads click and onDestroy both check it before
     * use.
     */
    public RecorderController controller;
    /**
     * Non-null only once show_rate has been cleared (see initMoreAppsDialog); back presses are
     * routed to it through isAdOpen.
     */
    public MoreAppsDialog moreAppsDialog;
    /**
     * Set through setActionMode and finished on every tab or navigation change, so a selection
     * never carries over to another list.
     */
    public ActionMode actionMode;
    /**
     * Kept so onDestroy can cancel the load still running in the background.
     */
    public AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.all_record);

        initMoreAppsDialog();

        drawer = findViewById(R.id.drawer_layout);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        bottomNavigation = findViewById(R.id.navigation);
        loadingLayout = findViewById(R.id.loading_layout);
        pinSwitch = findViewById(R.id.sc_pin_protection);
        accessibilitySwitch = findViewById(R.id.sc_accessibility_service);
        removeAdsPref = findViewById(R.id.pref_remove_ads);
        securityEmailPref = findViewById(R.id.pref_security_email);
        autoDeleteSummary = findViewById(R.id.tv_auto_delete_summary);
        autoDeleteSwitch = findViewById(R.id.sc_auto_delete);
        MaterialChoicePreference callRecordPref = findViewById(R.id.pref_call_record);
        View accessibilityPref = findViewById(R.id.pref_accessibility_service);

        //setup toolbar
        setSupportActionBar(toolbar);

        //click listeners
        securityEmailPref.setOnClickListener(this::onSecurityEmailClick);
        removeAdsPref.setOnClickListener(this::onRemoveAdsClick);
        findViewById(R.id.pref_pin_protection).setOnClickListener(this::onPinProtectionClick);
        findViewById(R.id.pref_auto_delete).setOnClickListener(this::onAutoDeleteClick);
        findViewById(R.id.pref_privacy_policy).setOnClickListener(this::onPrivacyPolicyClick);
        findViewById(R.id.pref_more_apps).setOnClickListener(this::onMoreAppsClick);
        findViewById(R.id.pref_rate_app).setOnClickListener(this::onRateAppClick);
        findViewById(R.id.pref_share_app).setOnClickListener(this::onShareAppClick);
        findViewById(R.id.pref_send_feedback).setOnClickListener(this::onSendFeedbackClick);

        //initial values
        pinSwitch.setChecked(PinLock.hasPasscode());
        // Mirrors the current system state of the accessibility service; the switch is refreshed
        // again when settings return with code 14.
        accessibilitySwitch.setChecked(RecorderServiceQ.isAccessibilityServiceEnabled(this));

        // A purchased pro version turns ads off and hides the remove-ads entry; otherwise the
        // entry's visibility depends on the ads config (see setRemoveAdsVisibility).
        if (AppConfigUtils.isProVersionPurchased(this)) {
            setAdsEnabled(false);
            setRemoveAdsVisibility(true);
        } else {
            setRemoveAdsVisibility(false);
        }

        // The security email entry is made visible only when a passcode exists, and its summary
        // shows the stored address or an empty string.
        if (PinLock.hasPasscode()) {
            securityEmailPref.setVisibility(View.VISIBLE);
            securityEmailPref.setSummary(AppPreferences.getString("security_email", ""));
        }

        // Only the contacts mode needs extra input, which onCallRecordModeSelected handles by
        // opening the contact picker.
        callRecordPref.setOnInputListener(s -> onCallRecordModeSelected(s));

        // The accessibility entry is offered only on P and newer, and the alert appears at start
        // unless an earlier dismissal cleared its flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            accessibilityPref.setVisibility(View.VISIBLE);
            accessibilityPref.setOnClickListener(this::onAccessibilityClick);
            showAccessibilityAlert();
        }

        //show email dialog
        if (PinLock.hasPasscode() && TextUtils.isEmpty(AppPreferences.getString("security_email", ""))) {
            showSecurityEmailDialog(false);
        }

        //load recordings
        loadTask = new RecordLoadTask(this, this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is registered only between onResume and onPause, so preference changes made
        // while paused never reach this activity.
        AppPreferences.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister call in onPause.
        AppPreferences.registerListener(this);
    }

    /**
     * Releases held resources and cancels the load so onResult does not touch views of a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (moreAppsDialog != null) moreAppsDialog.destroy();
        // Only a dialog that is still showing is dismissed, so its window is not left attached to
        // a destroyed activity.
        if (securityEmailDialog != null && securityEmailDialog.isShowing()) securityEmailDialog.dismiss();
        if (controller != null) controller.release();
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise the activity closes only when it is
        // not locked and the more-apps dialog did not consume the press. Because of
        // short-circuiting, isAdOpen is never consulted while the app is locked.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!isAppLocked() && !isAdOpen()) {
            super.onBackPressed();
        }
    }

    public void setDrawerLocked(boolean locked) {
        // Locking keeps the drawer closed and blocks swipe-open; unlocking restores normal
        // behaviour.
        drawer.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void showTabs() {
        // showTabs and hideTabs toggle the bottom bar and pager swiping together, so tabs can't
        // change by swipe while the bar is hidden.
        bottomNavigation.setVisibility(View.VISIBLE);
        viewPager.setSwipeEnable(true);
    }

    public void hideTabs() {
        bottomNavigation.setVisibility(View.GONE);
        viewPager.setSwipeEnable(false);
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // After a theme change the whole task is relaunched so every screen is recreated with the
        // new theme. Pending transitions are zeroed on both sides of startActivity together with
        // NO_ANIMATION, which hides the restart.
        if (PrefKeys.keyTheme.equals(key)) {
            MainApplication.updateTheme();
            //restart activity
            overridePendingTransition(0, 0);
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            overridePendingTransition(0, 0);
        } else if ("security_email".equals(key) && PinLock.hasPasscode()) {
            securityEmailPref.setSummary(AppPreferences.getString(key, ""));
        } else if (RecorderServiceP.isAndroidPie() && PrefKeys.keyCallRecord.equals(key)) {
            // A missing value falls back to recordAll. Any mode other than noRecord starts the Pie
            // recorder unless the accessibility service is on. For example, recordAll with the
            // service enabled stops it, and noRecord stops it in every case.
            String recorderMode = AppPreferences.getString(key, PrefValues.recordAll);
            if (!recorderMode.equals(PrefValues.noRecord) && !RecorderServiceQ.isAccessibilityServiceEnabled(this)) {
                RecorderServiceP.startRecorder(this);
            } else {
                RecorderServiceP.stopRecorder(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each branch re-reads the real state, such as whether a
        // passcode or the service now exists.
        switch (requestCode) {
            case 13:
                // When PIN creation was abandoned there is still no passcode, and nothing changes.
                // Otherwise the email prompt takes priority, and an ad is shown only when an email
                // is already stored.
                if (PinLock.hasPasscode()) {
                    pinSwitch.setChecked(true);
                    securityEmailPref.setVisibility(View.VISIBLE);
                    securityEmailPref.setSummary(AppPreferences.getString("security_email", ""));
                    if (TextUtils.isEmpty(AppPreferences.getString("security_email", ""))) {
                        showSecurityEmailDialog(false);
                    } else {
                        showAd(null);
                    }
                }
                break;
            case 14:
                // On return from system settings the service state decides the branch. If enabled,
                // the Pie fallback recorder is stopped. If not, it is started and the alert is
                // offered again, but only while its flag is still set.
                if (RecorderServiceQ.isAccessibilityServiceEnabled(this)) {
                    accessibilitySwitch.setChecked(true);
                    if (RecorderServiceP.isAndroidPie()) RecorderServiceP.stopRecorder(this);
                } else {
                    accessibilitySwitch.setChecked(false);
                    if (RecorderServiceP.isAndroidPie()) RecorderServiceP.startRecorder(this);
                    showAccessibilityAlert();
                }
                break;
            case 15:
                // Shown only until first dismissed, since onAudioSourceGuideDismissed clears the
                // flag.
                if (AppPreferences.getBoolean("audio_source_guide", true)) {
                    new MaterialAlertDialogBuilder(this)
                            .setCancelable(false)
                            .setTitle(R.string.note)
                            .setMessage(R.string.audio_source_guide)
                            .setPositiveButton(R.string.got_it, null)
                            .setNeutralButton(R.string.audio_source, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The audio source entry is clicked only after the drawer has
                                    // fully opened. The listener removes itself on close, so only
                                    // that first opening triggers the click.
                                    drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                                        @Override
                                        public void onDrawerOpened(View drawerView) {
                                            findViewById(R.id.pref_audio_source).performClick();
                                        }

                                        @Override
                                        public void onDrawerClosed(View drawerView) {
                                            drawer.removeDrawerListener(this);
                                        }
                                    });
                                    drawer.openDrawer(GravityCompat.START);
                                }
                            })
                            .setOnDismissListener(MainActivity::onAudioSourceGuideDismissed)
                            .show();
                }
                break;
        }
    }

    /**
     * Deletes the passcode and hides the email entry, but the stored security_email value is left
     * as it is.
     */
    private void disablePinProtection(DialogInterface dialog, int which) {
        PinLock.deletePasscode();
        pinSwitch.setChecked(false);
        securityEmailPref.setVisibility(View.GONE);
    }

    /**
     * Creates the dialog once with a placeholder positive listener, then replaces the button's
     * listener after show. Pressing OK with an invalid address therefore keeps the dialog open
     * instead of closing it automatically.
     */
    public final void showSecurityEmailDialog(boolean cancelable) {
        if (securityEmailDialog == null) {
            securityEmailDialog = new MaterialAlertDialogBuilder(this)
                    .setCancelable(cancelable)
                    .setTitle(R.string.security_email)
                    .setView(R.layout.dialog_security_email)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            securityEmailDialog.setCancelable(cancelable);
            securityEmailDialog.show();
        }

        // These lookups come after show because the custom view is inflated only when the dialog
        // is shown.
        TextInputLayout layout = securityEmailDialog.findViewById(R.id.til_security_email);
        EditText editText = securityEmailDialog.findViewById(R.id.et_security_email);
        String savedEmail = AppPreferences.getString("security_email", "");
        String accountEmail = findAccountEmail();

        //fill layout with email
        if (!TextUtils.isEmpty(savedEmail)) {
            editText.setText(savedEmail);
        } else if (!TextUtils.isEmpty(accountEmail)) {
            editText.setText(accountEmail);
        }

        // Dialog listeners
        securityEmailDialog.setOnDismissListener(dialog -> onSecurityEmailDismissed(savedEmail, layout, editText, accountEmail, dialog));
        securityEmailDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onSecurityEmailSave(layout, editText, view));
    }

    public void showAccessibilityGuide() {
        // Any dismissal of the guide, whether by its OK button or otherwise, leads to the
        // accessibility settings screen through openAccessibilitySettings.
        AlertDialog guideDialog = new MaterialAlertDialogBuilder(this)
                .setView(R.layout.dialog_accessibility_guide)
                .setOnDismissListener(this::openAccessibilitySettings)
                .show();

        guideDialog.findViewById(R.id.btn_ok).setOnClickListener(view -> dismissDialog(guideDialog, view));
    }

    public final void showAccessibilityAlert() {
        // The alert appears only while the service is off and the accessibility_service_alert flag
        // is still true (default true).
        if (!RecorderServiceQ.isAccessibilityServiceEnabled(this) && AppPreferences.getBoolean("accessibility_service_alert", true)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.accessibility_service_name)
                    .setMessage(R.string.accessibility_service_desc_3)
                    .setPositiveButton(R.string.ok, this::onAccessibilityGuideConfirm)
                    .setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener(MainActivity::onAccessibilityAlertDismissed)
                    .show();
        }
    }

    public final void initMoreAppsDialog() {
        // The dialog is created only after the user has been sent to the rate page (show_rate
        // false), and only once.
        if (!AppPreferences.getBoolean("show_rate", true) && moreAppsDialog == null) {
            moreAppsDialog = new MoreAppsDialog(this);
            moreAppsDialog.setRandomGift(false);
        }
    }

    public final boolean isAppLocked() {
        // A new LockChecker is created on each call, so the result reflects the lock state at that
        // moment.
        return new LockChecker(this).isLocked();
    }

    /**
     * True when the more-apps dialog consumed the back press; with no dialog it never blocks back.
     */
    public final boolean isAdOpen() {
        return moreAppsDialog != null && moreAppsDialog.handleBackPressed();
    }

    /**
     * true hides the entry outright, for the pro version. false shows it only when at least one of
     * banner, interstitial or native ads is enabled in the ads config; with none, there is nothing
     * to remove and it stays hidden.
     */
    public final void setRemoveAdsVisibility(boolean isHiddenForPro) {
        if (isHiddenForPro) {
            removeAdsPref.setVisibility(View.GONE);
        } else {
            AccessState accessState = AppConfigUtils.getAdsConfig(this);
            if (accessState.isBannerEnabled() || accessState.isInterstitialEnabled() || accessState.isNativeEnabled())
                removeAdsPref.setVisibility(View.VISIBLE);
            else
                removeAdsPref.setVisibility(View.GONE);
        }
    }

    public final void updateAutoDeleteSummary() {
        // A missing value reads as 0, meaning off. For example, 10 shows the formatted days text
        // with the switch on, while 0 or any non-positive value shows off with the switch
        // unchecked.
        int days = AppPreferences.getInt("auto_delete", 0);
        if (days > 0) {
            autoDeleteSummary.setText(getString(R.string.auto_delete_days, days));
            autoDeleteSwitch.setChecked(true);
        } else {
            autoDeleteSummary.setText(getString(R.string.off));
            autoDeleteSwitch.setChecked(false);
        }
    }

    public final String findAccountEmail() {
        // Returns the name of the first device account that matches the email pattern, or null
        // when there are no accounts or none match.
        Account[] accounts = AccountManager.get(this).getAccounts();
        if (accounts.length > 0) {
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        }
        return null;
    }

    public final String validateEmail(TextInputLayout layout, EditText editText) {
        String email = editText.getText().toString().trim();
        editText.setText(email);
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            layout.setError(getString(R.string.msg_email_is_incorrect));
            layout.postDelayed(() -> clearError(layout), 1000);
            return null;
        } else {
            layout.setError(null);
            return email;
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        if (actionMode != null) actionMode.finish();
        // Items map to pager pages 0 to 3 in the same order the tabs are added in onResult.
        // Returning true marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_all_record:
                viewPager.setCurrentItem(0);
                setTitle(R.string.all_record);
                break;
            case R.id.nav_incoming:
                viewPager.setCurrentItem(1);
                setTitle(R.string.incoming);
                break;
            case R.id.nav_outgoing:
                viewPager.setCurrentItem(2);
                setTitle(R.string.outgoing);
                break;
            case R.id.nav_favorite:
                viewPager.setCurrentItem(3);
                setTitle(R.string.favorite);
                break;
        }
        return true;
    }

    private void onDrawerToggleClick(View view) {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }

    /**
     * which is the chosen row index into days; for example, row 3 stores 10. The summary and
     * switch are then refreshed from the stored value.
     */
    private void setAutoDelete(List<Integer> days, DialogInterface dialog, int which) {
        AppPreferences.putInt("auto_delete", days.get(which));
        updateAutoDeleteSummary();
        dialog.dismiss();
    }

    private void onRemoveAdsClick(View view) {
        // Does nothing until recordings have loaded, because the controller is created in
        // onResult.
        if (controller != null) controller.purchase();
    }

    /**
     * show_rate is cleared before opening the store, which also enables the more-apps
     * dialog on the next start.
     * Falls back to the web page when no store app handles the market link.
     */
    private void onRateAppClick(View view) {
        AppPreferences.putBoolean("show_rate", false);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
                    .setPackage("com.android.vending"));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    private void onShareAppClick(View view) {
        // The chooser lets the user pick the sharing app. Failures are only logged.
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    .putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName())
                    .setType("text/plain"), getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMoreAppsClick(View view) {
        // Tries the store app's developer page first and falls back to the web page when no store
        // app can handle the link.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=DEVELOPER_ID")).setPackage("com.android.vending"));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    public static void onAccessibilityAlertDismissed(DialogInterface dialog) {
        // The flag is cleared only on Pie, so on other versions the alert can appear again the
        // next time it is triggered.
        if (RecorderServiceP.isAndroidPie())
            AppPreferences.putBoolean("accessibility_service_alert", false);
    }

    public static void onAudioSourceGuideDismissed(DialogInterface dialog) {
        AppPreferences.putBoolean("audio_source_guide", false);
    }

    private void onAccessibilityGuideConfirm(DialogInterface dialog, int which) {
        showAccessibilityGuide();
    }

    private void openAccessibilitySettings(DialogInterface dialog) {
        try {
            // Request code 14 brings the result back to onActivityResult, which re-checks the
            // service state.
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 14);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSecurityEmailDismissed(String savedEmail, TextInputLayout layout, EditText editText, String accountEmail, DialogInterface dialog) {
        // Runs only when no email existed at show time. A valid typed address wins; otherwise the
        // account email is stored. If both are empty nothing is saved, and the forced prompt
        // returns on the next onCreate.
        if (TextUtils.isEmpty(savedEmail)) {
            String email = validateEmail(layout, editText);
            if (!TextUtils.isEmpty(email)) {
                AppPreferences.putString("security_email", email);
            } else if (!TextUtils.isEmpty(accountEmail)) {
                AppPreferences.putString("security_email", accountEmail);
            }
        }
    }

    private void onSecurityEmailSave(TextInputLayout layout, EditText editText, View view) {
        // The dialog closes only on a valid address. Its dismiss listener then runs too, and
        // stores the same address again when none existed before.
        String email = validateEmail(layout, editText);
        if (!TextUtils.isEmpty(email)) {
            AppPreferences.putString("security_email", email);
            securityEmailDialog.dismiss();
        }
    }

    public static void clearError(TextInputLayout layout) {
        layout.setError(null);
    }

    private void onAccessibilityClick(View view) {
        showAccessibilityGuide();
    }

    private void onCallRecordModeSelected(String mode) {
        // Only the contacts mode opens the picker; other modes need no extra step here.
        if (PrefValues.recordContacts.equals(mode))
            startActivity(new Intent(this, ContactRecordPicker.class));
    }

    private void onSendFeedbackClick(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    private void onPrivacyPolicyClick(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy/")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAutoDeleteClick(View view) {
        // Index 0 (0 days) is labelled off, and the other entries use the days format. A stored
        // value not in this list gives indexOf -1, so no row starts checked.
        List<Integer> days = Arrays.asList(0, 3, 5, 10, 15, 20, 30, 60);
        String[] labels = new String[days.size()];
        labels[0] = getString(R.string.off);
        for (int i = 1; i < days.size(); i++) {
            labels[i] = getString(R.string.auto_delete_days, days.get(i));
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.auto_delete)
                .setSingleChoiceItems(labels, days.indexOf(AppPreferences.getInt("auto_delete", 0)),
                        (dialog, which) -> setAutoDelete(days, dialog, which))
                .show();
    }

    private void onPinProtectionClick(View view) {
        //disable passcode protection
        if (PinLock.hasPasscode()) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.msg_stop_password)
                    .setPositiveButton(R.string.yes, this::disablePinProtection)
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            startActivityForResult(new Intent(this, CreatePin.class), 13);
        }
    }

    private void onSecurityEmailClick(View view) {
        showSecurityEmailDialog(true);
    }

    public void showSnackbar(@StringRes int message) {
        // Anchored to the bottom navigation so the snackbar appears above the bar instead of
        // covering it.
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAnchorView(bottomNavigation).show();
    }

    /**
     * Keeps fragments and titles as parallel lists, so each index gives a page's fragment and its
     * title. It uses the activity's support fragment manager.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsAdapter() {
            super(getSupportFragmentManager());
        }

        /**
         * Resolves the string resource and adds the pair to the end, so call order decides page
         * order.
         */
        public void addTab(Fragment fragment, @StringRes int title) {
            addFragment(fragment, getString(title));
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Builds the tabs from the loaded list. Type 0 goes to incoming and type 1 to outgoing, and
     * any other type appears only under all. Favorites are collected regardless of type, so a
     * favorite incoming record shows in three tabs.
     */
    @Override
    public void onResult(ArrayList<Record> records) {
        List<Record> inRecords = new ArrayList<>();
        List<Record> outRecords = new ArrayList<>();
        List<Record> favoriteRecords = new ArrayList<>();
        for (Record record : records) {
            if (record.isFavorite()) favoriteRecords.add(record);
            if (record.getType() == 0) {
                inRecords.add(record);
            } else if (record.getType() == 1) {
                outRecords.add(record);
            }
        }

        //setup view pager
        TabsAdapter adapter = new TabsAdapter();
        adapter.addTab(RecordingsFragment.newInstance(records, -1), R.string.all_record);
        adapter.addTab(RecordingsFragment.newInstance(inRecords, 0), R.string.incoming);
        adapter.addTab(RecordingsFragment.newInstance(outRecords, 1), R.string.outgoing);
        adapter.addTab(RecordingsFragment.newInstance(favoriteRecords, 2), R.string.favorite);
        viewPager.setAdapter(adapter);
        // Keeps the bottom navigation selection and the title in step with swipes, and ends any
        // action mode when the page changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (actionMode != null) actionMode.finish();
                switch (position) {
                    case 0:
                        bottomNavigation.setSelectedItemId(R.id.nav_all_record);
                        setTitle(R.string.all_record);
                        break;
                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.nav_incoming);
                        setTitle(R.string.incoming);
                        break;
                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.nav_outgoing);
                        setTitle(R.string.outgoing);
                        break;
                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.nav_favorite);
                        setTitle(R.string.favorite);
                        break;
                }
            }
        });
        // With four tabs the limit is 3, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        //set navigation
        bottomNavigation.setOnItemSelectedListener(this::onNavigationItemSelected);

        //set toolbar
        toolbar.setNavigationOnClickListener(this::onDrawerToggleClick);

        //update values
        updateAutoDeleteSummary();

        //visibility
        loadingLayout.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // Created only after loading, so ad state and purchase callbacks start once the UI exists.
        // Active ads re-show the remove-ads entry and load an interstitial; removal hides it.
        controller = new RecorderController(this, new RecorderController.RecorderListener() {
            @Override
            public void onAdsActive() {
                setAdsEnabled(true);
                setRemoveAdsVisibility(false);
                loadInterstitialAd();
            }

            @Override
            public void onAdsRemoved() {
                setAdsEnabled(false);
                setRemoveAdsVisibility(true);
            }
        });

        // Opening with play_last_recording plays the first loaded record. Its type selects the
        // page: 0 to page 1, 1 to page 2, 2 to page 3. Other types stay on page 0, and playback
        // starts either way.
        if (getIntent().getBooleanExtra("play_last_recording", false) && !records.isEmpty()) {
            Record record = records.get(0);
            switch (record.getType()) {
                case 0:
                    viewPager.setCurrentItem(1);
                    break;
                case 1:
                    viewPager.setCurrentItem(2);
                    break;
                case 2:
                    viewPager.setCurrentItem(3);
                    break;
            }
            AudioPlayer.startPlayer(this, record);
        }
    }
}
