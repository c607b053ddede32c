// Stand-in for the AndroidLame library (not served): an MP3 encoder handing on to the served
// jump3r (de.sciss.jump3r.mp3, LAME in Java). encode() takes 16-bit PCM, flush() gives the last
// frames, close() ends.
package com.a4u.androidlame;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class AndroidLame {

    private final Lame lame = new Lame();
    private final LameGlobalFlags flags;
    private int[] left = new int[0];
    private int[] right = new int[0];

    public AndroidLame(LameBuilder builder) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        flags = lame.lame_init();
        flags.in_samplerate = builder.inSampleRate;
        flags.num_channels = builder.outChannels;
        flags.out_samplerate = builder.outSampleRate;
        flags.mode = builder.mode == LameBuilder.Mode.MONO ? MPEGMode.MONO : MPEGMode.STEREO;
        flags.brate = builder.outBitrate;
        flags.scale = builder.scale;
        id3.id3tag_init(flags);
        if (builder.id3Title != null) id3.id3tag_set_title(flags, builder.id3Title);
        if (builder.id3Year != null) id3.id3tag_set_year(flags, builder.id3Year);
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalArgumentException("unsupported MP3 settings");
        }
    }

    /** Encodes samples of each channel into mp3Buffer; returns the bytes written there. */
    public int encode(short[] leftPcm, short[] rightPcm, int samples, byte[] mp3Buffer) {
        if (left.length < samples) {
            left = new int[samples];
            right = new int[samples];
        }
        for (int n = 0; n < samples; n++) {
            left[n] = leftPcm[n] << 16;
            right[n] = rightPcm[n] << 16;
        }
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3Buffer, 0, mp3Buffer.length);
    }

    public int flush(byte[] mp3Buffer) {
        return lame.lame_encode_flush(flags, mp3Buffer, 0, mp3Buffer.length);
    }

    public void close() {
        lame.lame_close(flags);
    }
}
