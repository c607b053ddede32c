package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;

import com.a4u.feedback.FeedbackActivity;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.fragment.RecordingsFragment;
import com.renmetro.callrecorder.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.core.AppPreferences;
import app.core.RecordIntents;
import app.core.FavoriteDatabase;
import app.core.PinLock;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    File incoming;
    File outgoing;

    @Before
    public void setUp() throws Exception {
        ScreensFlowTest.grantAll();
        AudioPlayerTest.clearFileProviderRoots();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("recordings");
        long now = System.currentTimeMillis();
        incoming = new File(dir, "5550100_0_" + (now - 60000) + ".mp3");
        outgoing = new File(dir, "5550111_1_" + now + ".mp3");
        assertTrue(incoming.createNewFile() && outgoing.createNewFile());
        FavoriteDatabase.addFavoritePath(incoming.getPath());
    }

    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.loadTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecordingsFragment tab(MainActivity activity, int index) {
        return (RecordingsFragment) ((MainActivity.TabsAdapter) activity.viewPager.getAdapter()).getItem(index);
    }

    static int rows(RecordingsFragment fragment) {
        int count = 0;
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) if (fragment.adapter.isRecordAt(i)) count++;
        return count;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickYes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of the popup menu on screen, as a finger would. */
    static void clickPopupItem(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, 0);
        }
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void listsRecordingsInFourTabsAndSearchNarrowsThem() throws Exception {
        MainActivity activity = start();
        assertEquals(2, rows(tab(activity, 0)));
        assertEquals(incoming.getPath(), tab(activity, 1).records.get(0).getPath());
        assertEquals(outgoing.getPath(), tab(activity, 2).records.get(0).getPath());
        assertEquals(1, rows(tab(activity, 3)));
        assertEquals(incoming.getPath(), tab(activity, 3).records.get(0).getPath());

        RecordingsFragment all = tab(activity, 0);
        all.searchItem.expandActionView();
        ((SearchView) all.searchItem.getActionView()).setQuery("0111", false);
        assertEquals(1, rows(all));
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
    }

    @Test
    public void popupDeleteRemovesFileAndRowAndMultiSelectSharesAll() throws Exception {
        MainActivity activity = start();
        RecordingsFragment all = tab(activity, 0);
        Record newest = all.records.get(0);
        all.onMenuClick(all.recyclerView, newest);
        clickPopupItem(R.id.action_delete);
        clickYes();
        assertFalse(outgoing.exists());
        assertEquals(1, rows(all));
        assertEquals(0, rows(tab(activity, 2)));

        all.onItemLongClick(all.recyclerView, tab(activity, 1).records.get(0));
        all.onActionItemClicked(all.actionMode, all.actionMode.getMenu().findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(null, all.actionMode);
    }

    @Test
    public void popupFavouriteAddsToAndRemovesFromTheFavouriteTab() throws Exception {
        MainActivity activity = start();
        RecordingsFragment all = tab(activity, 0);
        all.onMenuClick(all.recyclerView, all.records.get(0));
        clickPopupItem(R.id.action_add_to_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavoriteDatabase.isFavoritePath(outgoing.getPath()));
        assertEquals(2, rows(tab(activity, 3)));

        RecordingsFragment favourites = tab(activity, 3);
        favourites.onMenuClick(favourites.recyclerView, favourites.records.get(0));
        clickPopupItem(R.id.action_remove_from_favorites);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(favourites));
        assertEquals(2, rows(all));
    }

    @Test
    public void drawerPinSwitchOffRemovesThePasscode() throws Exception {
        PinLock.writePasscode("1234");
        AppPreferences.putString("security_email", "me@example.com");
        MainActivity activity = start();
        assertTrue(activity.pinSwitch.isChecked());
        activity.findViewById(R.id.pref_pin_protection).performClick();
        clickYes();
        assertFalse(PinLock.hasPasscode());
        assertFalse(activity.pinSwitch.isChecked());
        assertEquals(View.GONE, activity.securityEmailPref.getVisibility());
    }

    @Test
    public void autoDeleteAndCallRecordChoicesAreStored() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.pref_auto_delete).performClick();
        dialog().getListView().performItemClick(null, 1, 0);
        assertEquals(3, AppPreferences.getInt("auto_delete", 0));
        assertTrue(activity.autoDeleteSwitch.isChecked());

        activity.findViewById(R.id.pref_call_record).performClick();
        dialog().getListView().performItemClick(null, 1, 0);
        assertEquals(AppPreferences.PrefValues.recordContacts, AppPreferences.getString(AppPreferences.PrefKeys.keyCallRecord, null));
        assertEquals(ContactRecordPicker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
    static Intent next(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent click(MainActivity activity, int row) {
        activity.findViewById(row).performClick();
        return next(activity);
    }

    static void choose(MainActivity activity, int row, int index) {
        activity.findViewById(row).performClick();
        dialog().getListView().performItemClick(null, index, 0);
    }

    @Test
    public void drawerChoicesAreStoredAndThemeApplies() throws Exception {
        MainActivity activity = start();
        choose(activity, R.id.pref_audio_source, 2);
        assertEquals(AppPreferences.PrefValues.voiceCall, AppPreferences.getString(AppPreferences.PrefKeys.keyAudioSource, null));

        activity.findViewById(R.id.pref_security_email).performClick();
        ((EditText) dialog().findViewById(R.id.et_security_email)).setText(" me@example.com ");
        clickYes();
        assertEquals("me@example.com", AppPreferences.getString("security_email", null));
        // last: the night mode change recreates the activity once the looper runs
        choose(activity, R.id.pref_theme, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerLinkRowsStartTheirScreens() throws Exception {
        MainActivity activity = start();
        assertEquals(Uri.parse("https://policies.example/privacy/"), click(activity, R.id.pref_privacy_policy).getData());
        Intent rate = click(activity, R.id.pref_rate_app);
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        assertFalse(AppPreferences.getBoolean("show_rate", true));
        Intent share = click(activity, R.id.pref_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
        assertEquals("market://dev?id=DEVELOPER_ID", click(activity, R.id.pref_more_apps).getDataString());
        activity.findViewById(R.id.pref_accessibility_service).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(activity).getAction());
        assertEquals(FeedbackActivity.class.getName(), click(activity, R.id.pref_send_feedback).getComponent().getClassName());
    }

    @Test
    public void popupCallSmsAndPlayUseTheRecord() throws Exception {
        MainActivity activity = start();
        RecordingsFragment all = tab(activity, 0);
        Record newest = all.records.get(0);
        int[] items = {R.id.action_call, R.id.action_sms, R.id.action_play};
        String[] data = {"tel:", "smsto:"};
        for (int i = 0; i < 3; i++) {
            all.onMenuClick(all.recyclerView, newest);
            clickPopupItem(items[i]);
            Intent intent = next(activity);
            if (i < 2) assertEquals(data[i] + newest.getContact().getNumber(), intent.getDataString());
            else assertEquals(outgoing.getPath(), RecordIntents.getRecordExtra(intent).getPath());
            if (i == 2) assertEquals(AudioPlayer.class.getName(), intent.getComponent().getClassName());
            assertEquals(new String[]{Intent.ACTION_CALL, Intent.ACTION_SENDTO, null}[i], intent.getAction());
        }
    }
}
