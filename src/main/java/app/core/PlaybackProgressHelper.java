package app.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

/**
 * Requests and abandons audio focus for the player; focus changes reach the listener on the handler's thread.
 */
public class PlaybackProgressHelper {

    public final AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener listener;
    public AudioFocusRequest focusRequest;

    public PlaybackProgressHelper(Context context, AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setOnAudioFocusChangeListener(listener, handler).build();
        }
    }

    public void requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) audioManager.requestAudioFocus(focusRequest);
        else audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) audioManager.abandonAudioFocusRequest(focusRequest);
        else audioManager.abandonAudioFocus(listener);
    }
}
