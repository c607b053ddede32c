/*
 * Plays one call recording whose path, contact name and number arrive as intent extras, with a
 * seek bar, play and pause buttons, 5-second skip buttons, a circular visualizer and a native ad.
 * onCreate builds a MediaPlayer and prepares it asynchronously. PreparedListener then sets the
 * duration and the seek bar range, starts playback and starts progressUpdater. The seek bar counts
 * in milliseconds, so its progress values are player positions. CompletionListener, pauseAudio and
 * the lifecycle methods stop or pause playback, and onDestroy releases the player and the
 * visualizer.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.renmetro.callrecorder.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.gauravk.audiovisualizer.visualizer.CircleLineVisualizer;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class MusicPlayerActivity extends AppCompatActivity {
    public TemplateView nativeAdTemplate;
    public TextView adsLoadingText;
    public ShimmerFrameLayout shimmerContainer;
    public String path;

    
    public CircleLineVisualizer visualizer;

    public TextView positionText, durationText;
    public SeekBar seekBar;
    public RelativeLayout playButton, pauseButton;
    public MediaPlayer mediaPlayer;
    /**
     * Created on the main thread, so progressUpdater runs on that thread and can touch the views
     * directly.
     */
    public final Handler handler = new Handler();

    public Runnable progressUpdater;
    public String contactName;
    public String contactNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        playButton = findViewById(R.id.play);
        pauseButton = findViewById(R.id.pause);
        seekBar = findViewById(R.id.seekBar);
        ImageView goBack = findViewById(R.id.backword);
        ImageView goForward = findViewById(R.id.forword);

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        shimmerContainer.startShimmer();
        adsLoadingText = findViewById(R.id.ads_loading_txt);
        nativeAdTemplate = findViewById(R.id.my_template);
        MobileAds.initialize(this);
        // The native ad loads independently of playback; when it arrives, the shimmer placeholder
        // and loading text are hidden and the ad is shown with default template styles.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native1)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                adsLoadingText.setVisibility(View.GONE);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                nativeAdTemplate.setStyles(styles);
                nativeAdTemplate.setNativeAd(nativeAd);
            }

        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());


        // Extras may be missing. Without a path, or with a file that cannot be opened, the player
        // gets no data source and prepareAsync throws: the screen then says it cannot play.
        path = getIntent().getStringExtra("path");
        contactName = getIntent().getStringExtra("contact_name");
        contactNumber = getIntent().getStringExtra("contact_number");
        String date = getIntent().getStringExtra("date");
        String time = getIntent().getStringExtra("time");

        TextView contactTextView = findViewById(R.id.contact_name);
        TextView numberTextView = findViewById(R.id.contact_number);

        contactTextView.setText(contactName);
        numberTextView.setText(contactNumber);

        mediaPlayer = new MediaPlayer();


        try {
            if (path != null) {
                mediaPlayer.setDataSource(MusicPlayerActivity.this, Uri.parse(path));
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_error_create_player, Toast.LENGTH_SHORT).show();
        }
        // Registering after prepareAsync still works because the prepared event is delivered
        // through this thread's looper, which cannot run it until onCreate returns.
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));

        // Polls the position every 500 ms until pauseAudio, the end of the track or onDestroy
        // removes it. setProgress fires onProgressChanged with fromUser false, which refreshes the
        // position text.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        };

        playButton.setOnClickListener(new PlayClickListener());
        pauseButton.setOnClickListener(new PauseClickListener(this));
        goBack.setOnClickListener(new RewindClickListener());
        goForward.setOnClickListener(new ForwardClickListener());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeking only on user input stops progressUpdater's own setProgress calls from
                // sending seekTo to the player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
                positionText.setText(formatTime(mediaPlayer.getCurrentPosition()));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        visualizer = findViewById(R.id.blast);
        try {

            // An id of -1 is not passed to the visualizer; any other failure while attaching is
            // only logged, and playback carries on without it.
            int audioSessionId = mediaPlayer.getAudioSessionId();
            if (audioSessionId != -1) {
                visualizer.setAudioSessionId(audioSessionId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void backTo(View view) {
        onBackPressed();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads only the seconds. For example,
     * 3,725,000 ms gives 1 h, the remainder 125,000 gives 2 min and the remainder 5,000 gives 5 s,
     * printed as 1:2:05; 65,000 ms prints as 1:05. Hours are left out when they are zero, and
     * minutes are never padded.
     */
    public static String formatTime(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((millis % (1000 * 60)) / 1000);
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Posts progressUpdater with no delay so the seek bar starts moving at once; pauseAudio and
     * completion are the places that remove it.
     */
    public void playAudio(View view) {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        mediaPlayer.start();
        handler.postDelayed(progressUpdater, 0);
    }

    /**
     * Removing progressUpdater stops the seek bar updates while paused; playAudio posts it again.
     */
    public void pauseAudio(View view) {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        mediaPlayer.pause();

        handler.removeCallbacks(progressUpdater);
    }

    public void rewindAudio(View view) {
        final long REWIND_INTERVAL = 5000;
        long currentPosition = mediaPlayer.getCurrentPosition();
        long newPosition = currentPosition - REWIND_INTERVAL;
        // Seeks only when the target stays above zero, so a press in the first 5,000 ms does
        // nothing. At 3,000 ms the target of -2,000 is skipped, and at exactly 5,000 ms the target
        // of 0 is skipped too.
        if (newPosition > 0) {
            // The label is set directly because progressUpdater is not running while playback is
            // paused.
            positionText.setText(formatTime(newPosition));
            mediaPlayer.seekTo((int) newPosition);
        }
    }

    public void forwardAudio(View view) {
        final int FORWARD_INTERVAL = 5000;
        long currentPosition = mediaPlayer.getCurrentPosition();

        // Seeks only when the target lands before the end. With a 60,000 ms recording at 56,000
        // ms, the target of 61,000 is past the end, so nothing happens. Because the target is
        // below the int duration, toIntExact cannot overflow here.
        if (mediaPlayer.getCurrentPosition() + FORWARD_INTERVAL < mediaPlayer.getDuration()) {
            long newPosition = currentPosition + FORWARD_INTERVAL;
            positionText.setText(formatTime(newPosition));
            mediaPlayer.seekTo(Math.toIntExact(newPosition));
        }
    }

    public void shareAudio(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Automatically record any phone call you want and choose which calls you want to save, share or ignore.\nTry this best way to record your phone calls." + "\n\n" + "https://play.google.com/store/apps/details?id=com.example.app");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Call Recorder");
        // The read grant lets the receiving app open the content URI that is attached below as the
        // stream.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Sharing without a path throws a NullPointerException here, before any intent is started.
        Objects.requireNonNull(path);
        Context context = getApplicationContext();
        // FileProvider.getUriForFile needs a provider declared under this authority whose
        // configured paths cover the file; otherwise it throws IllegalArgumentException.
        String authority = context.getPackageName() + ".provider";
        File file = new File(path);


        // Content URI for the recording, resolved through the app's FileProvider
        Uri uri = FileProvider.getUriForFile(this, authority, file);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Sound File"));


    }

    public static final class PreparedListener implements MediaPlayer.OnPreparedListener {
        public final MusicPlayerActivity activity;

        public PreparedListener(MusicPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs once the asynchronous prepare finishes. The seek bar maximum is set to the
            // duration in ms, so progress maps straight to seekTo positions. Playback starts here
            // without going through playAudio, so this path does not swap the play and pause
            // buttons.
            activity.durationText.setText(formatTime(activity.mediaPlayer.getDuration()));
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            activity.mediaPlayer.start();
            activity.handler.postDelayed(activity.progressUpdater, 0);
        }
    }

    public static final class CompletionListener implements MediaPlayer.OnCompletionListener {
        public final MusicPlayerActivity activity;

        public CompletionListener(MusicPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            activity.pauseButton.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.VISIBLE);

            // Going back to 0 makes the next play start from the beginning; progressUpdater is
            // removed because the track has ended.
            activity.mediaPlayer.seekTo(0);
            activity.handler.removeCallbacks(activity.progressUpdater);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (visualizer != null) {
            visualizer.release();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();
        // The isPlaying check means pause is called only on a player that is actually playing; the
        // buttons are reset to show play in either case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // The visualizer stays attached while the screen is in the background, so it still
        // reacts when the user returns; the updater and the player go with the screen.
        handler.removeCallbacks(progressUpdater);
        if (visualizer != null) {
            visualizer.release();
        }
        // The player is released after progressUpdater is removed, so no queued run can call
        // getCurrentPosition on a released player.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * The click listeners only forward to the matching public method: the inner classes take the
     * enclosing activity, and the static PauseClickListener receives it through its constructor.
     */
    public final class PlayClickListener implements View.OnClickListener {
        public final MusicPlayerActivity activity;

        PlayClickListener() {
            this.activity = MusicPlayerActivity.this;
        }

        public void onClick(View it) {
            activity.playAudio(it);
        }
    }

    public static final class PauseClickListener implements View.OnClickListener {
        public final MusicPlayerActivity activity;

        public PauseClickListener(MusicPlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(View it) {
            activity.pauseAudio(it);
        }
    }

    public final class RewindClickListener implements View.OnClickListener {
        public final MusicPlayerActivity activity;

        RewindClickListener() {
            this.activity = MusicPlayerActivity.this;
        }

        public void onClick(View it) {
            activity.rewindAudio(it);
        }
    }

    public final class ForwardClickListener implements View.OnClickListener {
        public final MusicPlayerActivity activity;

        ForwardClickListener() {
            this.activity = MusicPlayerActivity.this;
        }

        public void onClick(View it) {
            activity.forwardAudio(it);
        }
    }
}
