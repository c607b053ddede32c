package com.a4u.androidlame;

import static org.junit.Assert.assertEquals;

import de.sciss.jump3r.lowlevel.LameDecoder;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AndroidLameTest {

    @Test
    public void encodesAToneIntoMp3FramesThatDecodeBackToIt() throws Exception {
        AndroidLame lame = new LameBuilder().d(44100).g(1).e(LameBuilder.Mode.MONO).f(128).h(44100).i(2)
                .b("tone").c("2024").a();
        short[] pcm = new short[44100];
        for (int n = 0; n < pcm.length; n++) pcm[n] = (short) (4000 * Math.sin(n * 2 * Math.PI * 440 / 44100));
        byte[] buffer = new byte[7200 + pcm.length * 2];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(buffer, 0, lame.b(pcm, pcm, pcm.length, buffer));
        out.write(buffer, 0, lame.c(buffer));
        lame.a();
        byte[] mp3 = out.toByteArray();

        // MPEG-1 layer III, 128 kbps, 44.1 kHz, mono; an ID3v1 tag with title and year at the end
        assertEquals(0xfffb90, (mp3[0] & 0xff) << 16 | (mp3[1] & 0xff) << 8 | mp3[2] & 0xff);
        assertEquals(3, (mp3[3] & 0xff) >> 6);
        String tag = new String(mp3, mp3.length - 128, 128, StandardCharsets.ISO_8859_1);
        assertEquals("TAGtone", tag.substring(0, 7));
        assertEquals("2024", tag.substring(93, 97));

        // decoded, frames 10 to 29 hold the tone at 440 Hz, scaled twice: peak near 8000
        File file = File.createTempFile("tone", ".mp3");
        Files.write(file.toPath(), mp3);
        LameDecoder decoder = new LameDecoder(file.getPath());
        ByteBuffer frame = ByteBuffer.allocate(1152 * 2).order(ByteOrder.LITTLE_ENDIAN);
        int crossings = 0, peak = 0;
        short previous = 0;
        for (int f = 0; f < 30; f++) {
            decoder.decode(frame, true);
            for (int k = 0; f >= 10 && k < 1152; k++) {
                short sample = frame.getShort(2 * k);
                if ((sample < 0) != (previous < 0)) crossings++;
                peak = Math.max(peak, sample);
                previous = sample;
            }
        }
        decoder.close();
        file.delete();
        assertEquals(2 * 440 * 20 * 1152 / 44100, crossings, 3);
        assertEquals(8000, peak, 400);
    }
}
