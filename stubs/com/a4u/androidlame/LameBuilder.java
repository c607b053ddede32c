// Stand-in for the AndroidLame library's builder (not served): it holds the encoder settings and
// build() makes an AndroidLame from them.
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

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** Gain applied to the input samples. */
    public LameBuilder setScaleInput(float scale) {
        this.scale = scale;
        return this;
    }

    public LameBuilder setId3tagTitle(String id3Title) {
        this.id3Title = id3Title;
        return this;
    }

    public LameBuilder setId3tagYear(String id3Year) {
        this.id3Year = id3Year;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
