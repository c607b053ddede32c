/*
 * Plays one recording passed in the launching intent inside a full-width window anchored to the
 * bottom of the screen. onCreate builds a MediaPlayer from the record's file path, falling back to
 * a content URI, then requests audio focus through PlaybackProgressHelper and starts playback at
 * once. While playing, progressUpdater re-posts itself on the handler each second to move the seek
 * bar and the elapsed-time label. Pausing, focus loss, completion, a seek-bar drag and destroy all
 * remove it. A creation failure or a player error shows a toast and finishes the activity.
 */
package com.renmetro.callrecorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;
import com.renmetro.callrecorder.provider.WtfFileProvider;

import app.core.PlaybackProgressHelper;
import app.core.RecordIntents;

import util.PhoneFormatter;

/**
 * A simple activity that plays audio recordings.
 */
public class AudioPlayer extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {

  /**
   * Bound to the looper of the thread that builds the activity; it runs progressUpdater and is
   * also handed to PlaybackProgressHelper.
   */
  public final Handler handler = new Handler();
  /**
   * Each run reads the player position once and schedules itself again after 1000 ms, so the loop
   * continues until removeCallbacks is called.
   */
  public final Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      seekBar.setProgress(mediaPlayer.getCurrentPosition());
      currentTimeView.setText(PhoneFormatter.formatDuration(mediaPlayer.getCurrentPosition()));
      handler.postDelayed(this, 1000);
    }
  };
  public ImageView playButton;
  public TextView currentTimeView;
  public SeekBar seekBar;
  public MediaPlayer mediaPlayer;

  public PlaybackProgressHelper playbackHelper;

  /**
   * Pausing clears the selected state and stops the updater before pausing. Resuming requests
   * focus again first, because a pause may have come from onAudioFocusChange after focus was lost.
   */
  private void togglePlayback(View v) {
    if (null != mediaPlayer) {
      if (mediaPlayer.isPlaying()) {
        playButton.setSelected(false);
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.pause();
      } else {
        if (null != playbackHelper) {
          playbackHelper.requestFocus();
        }
        mediaPlayer.start();
        handler.post(progressUpdater);
        playButton.setSelected(true);
      }
    }
  }

  /**
   * From an Activity the player is started with request code 15, so that caller gets
   * onActivityResult when it closes; from any other Context it is a plain start.
   */
  public static void startPlayer(Context context, Record record) {
    Intent intent = RecordIntents.newRecordIntent(record);
    intent.setClass(context, AudioPlayer.class);
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      activity.startActivityForResult(intent, 15);
    } else context.startActivity(intent);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Audio focus loss codes are negative (loss, transient loss, duck), so any value at or below
    // zero pauses. Gains are ignored, so playback never resumes on its own.
    if (focusChange <= 0 && null != mediaPlayer && mediaPlayer.isPlaying()) {
      playButton.setSelected(false);
      handler.removeCallbacks(progressUpdater);
      mediaPlayer.pause();
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    playButton.setSelected(false);
    handler.removeCallbacks(progressUpdater);
    // Pins the bar and label to the end instead of reading the position, since the once-per-second
    // updater may have stopped short of it.
    seekBar.setProgress(seekBar.getMax());
    currentTimeView.setText(PhoneFormatter.formatDuration(mediaPlayer.getDuration()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_player);

    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    Record record = RecordIntents.getRecordExtra(getIntent());
    try {
      // Tries a file URI built from the raw path first; MediaPlayer.create returns null rather
      // than throwing when it cannot prepare the source.
      mediaPlayer = MediaPlayer.create(this, Uri.parse("file://" + record.getPath()));
      if (null == mediaPlayer) {
        // Fall back to a content URI when the file URI cannot be opened
        Uri contentUri = WtfFileProvider.getUri(this, record.getPath());
        mediaPlayer = MediaPlayer.create(this, contentUri);
      }
      // Turning the second null into an exception sends both failures through the same catch.
      if (null == mediaPlayer) throw new IllegalArgumentException("Create failed");
    } catch (Exception ignored) {
      // Returns before any view lookup or listener setup; onDestroy null-checks the helper and the
      // player, so it still runs on this path.
      onError(mediaPlayer, 0, 0);
      return;
    }

    playButton = findViewById(R.id.mp_button);
    seekBar = findViewById(R.id.mp_seek_bar);
    currentTimeView = findViewById(R.id.mp_time_current);
    TextView durationView = findViewById(R.id.mp_time_duration);

    TextView recordName = findViewById(R.id.record_name);

    playButton.setOnClickListener(this::togglePlayback);

    Contact contact = record.getContact();

    String number = "";
    String name = "";
    if (null != contact) {
      number = record.getContact().getNumber();
      name = record.getContact().getName();
    }

    // Name and number give "name - number", either one alone shows just that, and neither shows
    // the unknown string. For example, a contact with no name and number 5551234 shows 5551234.
    if (TextUtils.isEmpty(name)) {
      if (TextUtils.isEmpty(number)) {
        recordName.setText(R.string.unknown);
      } else {
        recordName.setText(number);
      }
    } else {
      if (TextUtils.isEmpty(number)) {
        recordName.setText(name);
      } else {
        recordName.setText(name + " - " + number);
      }
    }

    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnCompletionListener(this);
    seekBar.setOnSeekBarChangeListener(this);
    // The seek bar range is the stored record duration, and its values go straight to seekTo and
    // formatDuration.
    seekBar.setMax(record.getDuration());
    currentTimeView.setText(PhoneFormatter.formatDuration(0));
    durationView.setText(PhoneFormatter.formatDuration(record.getDuration()));
    // Focus is requested before start() so playback begins while holding it; this activity is the
    // focus-change listener.
    playbackHelper = new PlaybackProgressHelper(this, this, handler);
    playbackHelper.requestFocus();
    mediaPlayer.start();
    handler.post(progressUpdater);
    playButton.setSelected(true);
  }

  @Override
  public void onDestroy() {
    // Stops the ticking runnable before release, because a tick after release would call into a
    // released player.
    handler.removeCallbacks(progressUpdater);
    if (null != playbackHelper) {
      playbackHelper.abandonFocus();
    }
    if (null != mediaPlayer) mediaPlayer.release();
    super.onDestroy();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Toast.makeText(this, R.string.msg_error_create_player, Toast.LENGTH_SHORT).show();
    finish();
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags update the label here; the updater sets the label itself when it moves the
    // bar.
    if (fromUser) currentTimeView.setText(PhoneFormatter.formatDuration(progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Stops automatic progress so the ticker does not pull the thumb back while the user drags.
    handler.removeCallbacks(progressUpdater);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (null != mediaPlayer) {
      // Seeks even while paused. The updater restarts only if the player is still playing;
      // otherwise the label keeps the dragged position.
      mediaPlayer.seekTo(seekBar.getProgress());
      if (mediaPlayer.isPlaying()) {
        handler.post(progressUpdater);
        playButton.setSelected(true);
      }
    }
  }
}
