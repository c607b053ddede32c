// Stand-in for the AndroidLame library's builder (not served), under the one-letter names its
// caller uses: it holds the encoder settings and a() makes an AndroidLame from them.
package com.a4u.androidlame;

public class LameBuilder {

    public enum Mode {STEREO, MONO}

    public int inSampleRate = 44100;
    public int outChannels = 2;
    public Mode mode = Mode.STEREO;
    public int outBitrate = 128;
    public int outSampleRate;
    public float scale = 1;
    public String id3Title;
    public String id3Year;

    public LameBuilder d(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder g(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder e(Mode mode) {
        this.mode = mode;
        return this;
    }

    public LameBuilder f(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder h(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** Gain applied to the input samples. */
    public LameBuilder i(float scale) {
        this.scale = scale;
        return this;
    }

    public LameBuilder b(String id3Title) {
        this.id3Title = id3Title;
        return this;
    }

    public LameBuilder c(String id3Year) {
        this.id3Year = id3Year;
        return this;
    }

    public AndroidLame a() {
        return new AndroidLame(this);
    }
}
