/*
 * Records audio on a background thread and encodes it to MP3 through the LAME wrapper, writing the
 * result to outputFile. startEncoding picks the output file, then its worker reads preferences,
 * opens an AudioRecord from the chosen source or a fallback chain, and loops reading PCM and
 * writing encoded bytes. The volatile recording flag is the shared state: the worker sets it once
 * capture starts, and any caller clears it to end the loop, after which the file is flushed and
 * closed. Listener events are posted to the handler, so they arrive on that thread. setOutputFile
 * must be called before startEncoding to take effect.
 */
package app.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import util.PhoneFormatter;

import com.a4u.androidlame.AndroidLame;
import com.a4u.androidlame.LameBuilder;
import com.renmetro.callrecorder.service.RecorderServiceP;
import com.renmetro.callrecorder.service.RecorderServiceQ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class CallRecorder {
    public final Context context;
    public final Handler handler;
    /**
     * Set by setOutputFile or, if still null when startEncoding runs, given a timestamped default;
     * the worker uses it both for the stream and for the ID3 title.
     */
    public File outputFile;
    /**
     * Volatile because callers and the worker thread write it while the worker's loop reads it;
     * clearing it is the only way an encoding session ends.
     */
    public volatile boolean recording;
    public CallRecorderListener listener;

    public CallRecorder(Context context, Handler mainHandler) {
        this.context = context;

        // A null handler is replaced by one bound to the constructing thread's Looper, so that
        // thread must have one and receives the listener callbacks.
        if(mainHandler == null)
            mainHandler = new Handler();
        this.handler = mainHandler;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Clearing the flag lets the worker leave its loop, flush and close the file. onStopped is
     * posted at once, and a worker that then ends normally still posts onFinished. The worker
     * calls this itself when no source opens or encoding fails.
     */
    public final void stopRecording() {
        recording = false;
        handler.post(this::notifyStopped);
    }

    /**
     * Called by the worker once its AudioRecord is capturing; it sets the flag that keeps the loop
     * running and posts onStarted.
     */
    public final void startRecording() {
        recording = true;
        handler.post(this::notifyStarted);
    }

    /**
     * Posted only by the worker, after the MP3 stream is flushed and closed and the recorder
     * released.
     */
    public final void finishRecording() {
        handler.post(this::notifyFinished);
    }

    public void setListener(CallRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the handler's thread; if no listener is set by then, the event is dropped.
     */
    private void notifyStopped() {
        if (listener != null)
            listener.onStopped();
    }

    private void notifyStarted() {
        if (listener != null)
            listener.onStarted();
    }

    private void notifyFinished() {
        if (listener != null)
            listener.onFinished();
    }

    /**
     * Set the output file; if not set, a default file will be created in the default folder.
     * Note- setting output file should happen before starting anything recording or encoding
     */
    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Does nothing while a session is flagged as recording. Otherwise it settles the output file
     * and starts one worker thread, and all later progress is reported only through the listener.
     */
    public void startEncoding() {
        if (!recording) {
            if (outputFile == null) {
                // The default name is "_-2_", the current epoch milliseconds, then ".mp3", placed
                // in the app's external "recordings" folder.
                outputFile = new File(context.getExternalFilesDir("recordings"), "_-2_" +
                        Calendar.getInstance().getTimeInMillis() +
                        ".mp3");
            }

            // delete the existing file, if exists with the same name
            if (outputFile.exists()) {
                outputFile.delete();
            }

            new Thread() {
                @Override
                public void run() {
                    // Runs the worker at the platform's urgent-audio priority so that reads keep
                    // pace with capture.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    int minBufferSize;
                    int audioSource;
                    AndroidLame androidLame = null;
                    FileOutputStream fileOutputStream = null;
                    AudioRecord audioRecord = null;
                    byte[] mp3Buffer;
                    short[] audioBuffer;

                    try {

                        // A non-numeric stored rate makes parseInt throw; that lands in the catch
                        // block and ends with onStopped.
                        int sampleRate = Integer.parseInt(AppPreferences.getString(AppPreferences.PrefKeys.keyAudioSampleRate, "44100"));
                        // Only the stored string "2" selects stereo; any other value, including
                        // the default, gives mono.
                        int channel = AppPreferences.getString(AppPreferences.PrefKeys.keyAudioChannel, "1").equals("2") ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
                        // The minimum size is in bytes for 16-bit PCM at this rate and layout. It
                        // is also the sample count asked for on each read and, doubled, the
                        // AudioRecord buffer size.
                        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);

                        // Holds ten seconds of samples at the chosen rate, for example 441000
                        // shorts at 44100 Hz.
                        audioBuffer = new short[sampleRate * 10];

                        // For 441000 shorts this gives 7200 + 1102500 = 1109700 bytes, the space
                        // each encode or flush may write into.
                        int mp3BufferSize = 7200 + (int) (audioBuffer.length * 2.5);
                        mp3Buffer = new byte[mp3BufferSize];

                        // Input and output rates are equal, so no resampling is requested. The
                        // channel count and mode follow the mono or stereo choice, the bitrate
                        // preference defaults to 128, and the volume preference is the input
                        // scale. The ID3 title is the file name without its last four characters,
                        // so "abc.mp3" becomes "abc"; a name shorter than four characters makes
                        // substring throw into the catch block.
                        androidLame = new LameBuilder()
                                .setInSampleRate(sampleRate)
                                .setOutChannels(channel == AudioFormat.CHANNEL_IN_MONO ? 1 : 2)
                                .setMode(channel == AudioFormat.CHANNEL_IN_MONO ? LameBuilder.Mode.MONO : LameBuilder.Mode.STEREO)
                                .setOutBitrate(Integer.parseInt(AppPreferences.getString(AppPreferences.PrefKeys.keyAudioBitRate, "128")))
                                .setOutSampleRate(sampleRate)
                                .setScaleInput(AppPreferences.getInt(AppPreferences.PrefKeys.keyIncreaseVolume, 10))

                                .setId3tagTitle(outputFile.getName().substring(0, outputFile.getName().length() - 4))
                                .setId3tagYear(PhoneFormatter.formatCurrentDate("yyyy"))
                                .build();

                        // opening stream to write in the file
                        fileOutputStream = new FileOutputStream(outputFile);

                        // getting selected audio source
                        String selectedSource = AppPreferences.getString(AppPreferences.PrefKeys.keyAudioSource, AppPreferences.PrefValues.auto);

                        // if 'microphone' has been chosen
                        if (AppPreferences.PrefValues.microphone.equals(selectedSource)) {
                            // An explicit choice is tried once; if createAudioRecord returns null,
                            // the fallback chain below still runs, and it may retry the same
                            // source.
                            audioSource = MediaRecorder.AudioSource.MIC;
                            audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                        }
                        // if 'voiceCall'
                        else if (AppPreferences.PrefValues.voiceCall.equals(selectedSource)) {
                            audioSource = MediaRecorder.AudioSource.VOICE_CALL;
                            audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                        }
                        // if 'voiceRecognition'
                        else if (AppPreferences.PrefValues.voiceRecognition.equals(selectedSource)) {
                            audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                            audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                        }
                        // if 'voiceCommunication'
                        else if (AppPreferences.PrefValues.voiceCommunication.equals(selectedSource)) {
                            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                            audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                        }
                        // if voice performance
                        else if (AppPreferences.PrefValues.voicePerformance.equals(selectedSource)) {
                            audioSource = 10;// MediaRecorder.AudioSource.VOICE_PERFORMANCE
                            audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                        }

                        // also if auto mode has been selected(or the user has selected something that not working or is not supported),
                        // then go with automatic
                        if (audioRecord == null) {

                            // VOICE_RECOGNITION is tried first only on Android 10 or later, or on
                            // Android 9 with the accessibility service enabled; otherwise the
                            // chain starts at VOICE_CALL and ends at MIC.
                            if (RecorderServiceQ.isAndroid10OrLater() ||
                                    (RecorderServiceP.isAndroidPie() && RecorderServiceQ.isAccessibilityServiceEnabled(context))) {

                                // try VOICE_RECOGNITION first
                                audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                                audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                            }

                            // or try VOICE_CALL
                            if (audioRecord == null) {
                                audioSource = MediaRecorder.AudioSource.VOICE_CALL;
                                audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                            }

                            // finally, try MIC
                            if (audioRecord == null) {
                                audioSource = MediaRecorder.AudioSource.MIC;
                                audioRecord = createAudioRecord(audioSource, sampleRate, channel, minBufferSize);
                            }
                        }

                        // if can not initialize the recorder
                        if (audioRecord == null) {
                            // Opening the stream has already created an empty file, so it is
                            // closed and deleted. Only onStopped is posted here: neither onStarted
                            // nor onFinished.
                            fileOutputStream.close();
                            androidLame.close();
                            outputFile.delete();
                            stopRecording();
                            return;
                        }

                        // The record from createAudioRecord is already capturing, so only the flag
                        // and the onStarted event remain.
                        startRecording();

                        // read bytes and write
                        int bytesRead = 0;
                        int bytesWritten = 0;

                        // Each pass reads at most minBufferSize samples into the start of
                        // audioBuffer. The loop ends only after another thread clears the flag,
                        // and it notices that after the current read returns.
                        while (isRecording()) {
                            if (isRecording()) {
                                // get the bytes from buffer
                                bytesRead = audioRecord.read(audioBuffer, 0, minBufferSize);
                                // if got any
                                if (bytesRead > 0) {
                                    // The same buffer is passed as both left and right input.
                                    // encode returns the number of MP3 bytes produced, which can
                                    // be zero while the encoder holds partial frames; only
                                    // positive counts are written.
                                    bytesWritten = androidLame.encode(audioBuffer, audioBuffer, bytesRead, mp3Buffer);

                                    // writing the bytes to mp3 file
                                    if (bytesWritten > 0) {
                                        fileOutputStream.write(mp3Buffer, 0, bytesWritten);
                                    }
                                }
                            }
                        }

                        // ALL DONE, write last bits of data to file
                        bytesWritten = androidLame.flush(mp3Buffer);

                        // The flush drains the frames the encoder still held; the stream is closed
                        // before the recorder is stopped and released.
                        if (bytesWritten > 0) {
                            fileOutputStream.write(mp3Buffer, 0, bytesWritten);
                        }
                        fileOutputStream.close();

                        // release all resources
                        audioRecord.stop();
                        audioRecord.release();
                        androidLame.close();
                        // ALL DONE: end

                        finishRecording();
                    } catch (Exception e) {
                        // release what was opened before the failure
                        if (audioRecord != null) audioRecord.release();
                        if (androidLame != null) androidLame.close();
                        try {
                            if (fileOutputStream != null) fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                        // Any failure, such as a bad preference value or a write error, ends with
                        // onStopped instead of onFinished, and MP3 data already written stays in
                        // the file.
                        stopRecording();
                    }
                }

            }.start();
        }

    }

    /**
     * Only clears the flag: the worker still flushes, closes the file and posts onFinished, but no
     * onStopped is posted.
     */
    public void pauseRecording() {
        recording = false;
    }

    /**
     * Builds a 16-bit PCM record with twice the minimum buffer and starts it. It is returned only
     * if the platform reports it as recording; otherwise it is released and null comes back.
     * Exceptions, such as a source the device or app may not use, also give null, which the caller
     * reads as a cue to try the next source.
     */
    public final AudioRecord createAudioRecord(int audioSource, int sampleRate, int channel, int minBufferSize) {
        try {
            AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
            // Starts the recording process
            audioRecord.startRecording();

            // if it is actually recording
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                return audioRecord;
            }
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * onStarted follows a source that opened, onFinished a completed file, and onStopped an
     * explicit stop, a failed open or an error; all arrive on the handler's thread.
     */
    public interface CallRecorderListener {
        void onStopped();

        void onStarted();

        void onFinished();
    }
}
