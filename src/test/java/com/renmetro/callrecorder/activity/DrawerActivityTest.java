package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.app.shared.RecordingsPage;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.recording.PhoneStateReceiver;
import com.shared.support.RecordingStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.FavoriteDatabase;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecordingsPage page(DrawerActivity drawer, int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Object fragment : drawer.getSupportFragmentManager().getFragments()) {
            if (((RecordingsPage) fragment).requireArguments().getInt("tab") == tab) {
                return (RecordingsPage) fragment;
            }
        }
        return null;
    }

    private List<String> numbers(RecordingsPage page) {
        List<String> numbers = new ArrayList<>();
        for (String[] row : page.shown) {
            numbers.add(row[1]);
        }
        return numbers;
    }

    @Test
    public void tabsListLoggedCallsAndFavouritesFilterThemAndPlayOneOnTap() throws Exception {
        for (String number : new String[]{"5551234", "5550000"}) {
            PhoneStateReceiver.phoneNumber = number;
            PhoneStateReceiver.logIncomingCall(app);
        }
        PhoneStateReceiver.logOutgoingCall(app);
        File recordings = app.getExternalFilesDir("recordings");
        new File(recordings, "5557777_0_1700000000000.mp3").createNewFile();
        new File(recordings, "5558888_1_1700000000000.mp3").createNewFile();
        FavoriteDatabase.addFavoritePath(new File(recordings, "5557777_0_1700000000000.mp3").getPath());

        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        RecordingsPage incoming = page(drawer, 0);
        assertEquals(List.of("5550000", "5551234"), numbers(incoming));
        assertEquals(List.of("5550000"), numbers(page(drawer, 1)));

        drawer.tabLayout.getTabAt(2).select();
        assertEquals(2, drawer.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, drawer.favouriteView.getVisibility());
        assertEquals(View.INVISIBLE, drawer.incomingView.getVisibility());
        assertEquals(List.of("555-7777"), numbers(page(drawer, 2)));

        drawer.onQueryTextChange("1234");
        assertEquals(List.of("5551234"), numbers(incoming));
        assertEquals(List.of(), numbers(page(drawer, 1)));

        incoming.list.measure(0, 0);
        incoming.list.layout(0, 0, 480, 800);
        incoming.list.getChildAt(0).performClick();
        Intent play = shadowOf(drawer).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5551234", play.getStringExtra("contact_number"));
        assertEquals("private number", play.getStringExtra("contact_name"));
        String time = play.getStringExtra("time");
        assertEquals(new RecordingStorage().getDirectory(app, "incoming") + "/REC_" + time.replace(":", "") + ".mp3",
                play.getStringExtra("path"));
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        AudioPlayerTest.clearFileProviderRoots();
    }

    private void click(MusicPlayerActivity player, int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerPlaysPausesSteps5SecondsAndSharesTheCall() {
        String path = new RecordingStorage().getDirectory(app, "incoming") + "/REC_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtra("path", path)).setup().get();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("1:00", player.durationText.getText().toString());

        click(player, R.id.play);
        click(player, R.id.pause);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        int start = player.mediaPlayer.getCurrentPosition();
        click(player, R.id.forword);
        click(player, R.id.forword);
        assertEquals(start + 10000, player.mediaPlayer.getCurrentPosition());
        click(player, R.id.backword);
        assertEquals(start + 5000, player.mediaPlayer.getCurrentPosition());
        assertEquals(MusicPlayerActivity.formatTime(start + 5000), player.positionText.getText().toString());
        click(player, R.id.play);
        assertTrue(player.mediaPlayer.isPlaying());

        player.shareAudio(null);
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.renmetro.callrecorder.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/incoming/REC_1.mp3"));
    }

    @Test
    public void playerStopsPollingAtTheEndOfTheTrackAndReleasesThePlayerWithTheScreen() {
        String path = new RecordingStorage().getDirectory(app, "incoming") + "/REC_2.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtra("path", path)).setup();
        MusicPlayerActivity player = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.mediaPlayer.isPlaying());
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));

        click(player, R.id.play);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void disclaimerAcceptLeadsThroughRoleAndOverlayToTheSpeakerDialog() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertFalse(app.getSharedPreferences("settings_pref", 0).getBoolean("disclaimer", false));
        disclaimer.findViewById(R.id.accept).performClick();
        assertTrue(app.getSharedPreferences("settings_pref", 0).getBoolean("disclaimer", false));
        assertFalse(disclaimer.isShowing());
        assertEquals(200, shadowOf(drawer).getLastRequestedPermission().requestCode);
        Intent role = shadowOf(drawer).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, role.getAction());

        shadowOf(drawer).receiveResult(role, Activity.RESULT_OK, null);
        Intent overlay = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(drawer).receiveResult(overlay, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog speaker = ShadowDialog.getLatestDialog();
        speaker.findViewById(R.id.permission).performClick();
        Intent write = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        shadowOf(drawer).receiveResult(write, Activity.RESULT_CANCELED, null);
        assertTrue(app.getSharedPreferences("settings_pref", 0).getBoolean("shareSpeakerState", false));

        ArrayList<View> exit = new ArrayList<>();
        drawer.toolbar.findViewsWithText(exit, app.getString(R.string.ma_exit), View.FIND_VIEWS_WITH_TEXT);
        exit.get(0).performClick();
        assertTrue(drawer.isFinishing());
    }
}
