// Stand-in for the audio visualizer library's CircleLineVisualizer (not served): setAudioSessionId
// attaches an android.media.audiofx.Visualizer to that session and draws each captured waveform as
// lines standing out from a circle; release() lets the Visualizer go.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class CircleLineVisualizer extends View {

    private static final int LINES = 90;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public CircleLineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(33, 150, 243));
        paint.setStrokeWidth(4);
    }

    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes.clone();
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) / 2f;
        for (int i = 0; i < LINES; i++) {
            // 8-bit unsigned PCM: 128 is silence
            int sample = waveform[i * waveform.length / LINES] & 0xFF;
            float length = radius * Math.abs(sample - 128) / 128f;
            double angle = 2 * Math.PI * i / LINES;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + radius * cos, cy + radius * sin,
                    cx + (radius + length) * cos, cy + (radius + length) * sin, paint);
        }
    }
}
