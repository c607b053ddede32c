package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

import app.core.RecordIntents;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private ActivityController<AudioPlayer> start(Record record) {
        Intent intent = RecordIntents.newRecordIntent(record).setClass(RuntimeEnvironment.getApplication(), AudioPlayer.class);
        return Robolectric.buildActivity(AudioPlayer.class, intent).setup();
    }

    @Test
    public void playsTheRecordingGivenThroughItsIntentWithAudioFocus() {
        Context app = RuntimeEnvironment.getApplication();
        String path = app.getExternalFilesDir("recordings") + "/5550100_0_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("file://" + path)), new ShadowMediaPlayer.MediaInfo(65000, 0));

        ActivityController<AudioPlayer> controller = start(new Record(path, 0, 1, 65000, new Contact("Ann", "5550100", "")));
        AudioPlayer player = controller.get();
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(player.playButton.isSelected());
        assertEquals("Ann - 5550100", player.<android.widget.TextView>findViewById(R.id.record_name).getText().toString());
        assertEquals(65000, player.seekBar.getMax());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());

        // a focus loss pauses, the button toggles back, and leaving gives the focus up
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(!player.mediaPlayer.isPlaying() && !player.playButton.isSelected());
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        controller.destroy();
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        clearFileProviderRoots();
    }

    /** Sharing goes through FileProvider, which caches its roots statically while every test gets
     *  new directories; each test class that shares calls this before its tests. */
    public static void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aMissingRecordingFinishesWithTheErrorMessage() {
        AudioPlayer player = start(new Record("/nowhere/5550100_0_1.mp3", 0, 1, 1000, null)).get();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.msg_error_create_player), ShadowToast.getTextOfLatestToast());
    }
}
