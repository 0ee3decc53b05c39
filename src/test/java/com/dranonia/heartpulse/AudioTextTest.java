/*
 * Drives the audio_decode and transliterate channels through DartSide. A 16-bit stereo WAV is
 * written to the cache folder and decoded at the same, a higher and a lower rate, and lines are
 * sent for pinyin and romaji.
 */
package com.dranonia.heartpulse;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Audio decoding and transliteration. */
@RunWith(RobolectricTestRunner.class)
public final class AudioTextTest {

    @Test
    public void decodeMixesToMonoResamplesAndStopsAtMaxSeconds() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        int rate = 8000, frames = 3 * rate;
        // The 44-byte header is followed by 3 s × 8000 frames × 2 channels × 2 bytes, which is
        // 24000 frames and 96000 data bytes.
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // Left is (i % 100) × 300 and right is (i % 100) × -100; the largest, 29700, still
            // fits a short.
            wav.putShort((short) (i % 100 * 300)).putShort((short) (i % 100 * -100));
        }
        File file = new File(dart.app.getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        // DartSide serves the WAV's PCM to the app's extractor, as a device's would.
        float[] same = decode(dart, file.getPath(), 8000, 10);
        assertEquals(frames, same.length);
        // Mono is the channel mean over 32768, so frame 37 gives (11100 − 3700) / 2 / 32768, which
        // equals 37 × 200 / 65536.
        assertEquals(37 * 200 / 65536f, same[37], 1e-6f);
        // maxSeconds 1 caps the output at one second, 16000 samples, though the file lasts three.
        float[] up = decode(dart, file.getPath(), 16000, 1);
        assertEquals(16000, up.length);
        // Doubling the rate puts output 3 halfway between inputs 1 and 2, so it is their average.
        assertEquals((same[1] + same[2]) / 2, up[3], 1e-6f);
        float[] down = decode(dart, file.getPath(), 4000, 10);
        // Halving the rate keeps every second input: 3 s × 4000 = 12000 samples, and output 5 is
        // input 10.
        assertEquals(12000, down.length);
        assertEquals(same[10], down[5], 1e-6f);
        assertEquals("error", dart.call("audio_decode", "decodeAudioSamples", Map.of("path", "/no/such.wav")).kind);
    }

    private static float[] decode(DartSide dart, String path, int sampleRate, int maxSeconds) {
        return (float[]) dart.call("audio_decode", "decodeAudioSamples",
                Map.of("path", path, "sampleRate", sampleRate, "maxSeconds", maxSeconds)).value;
    }

    @Test
    public void transliterateAnswersPinyinOnlyForPinyin() {
        DartSide dart = DartSide.launch(System.out);
        // Chinese characters become toned pinyin, Latin words and digits pass through, and an
        // empty line stays empty.
        assertEquals(Arrays.asList("xīn pò", "Hello shì jiè 1", ""), dart.call("transliterate", "transliterate",
                Map.of("lines", Arrays.asList("心魄", "Hello 世界 1", ""), "script", "pinyin")).value);
        assertEquals(Collections.emptyList(), dart.call("transliterate", "transliterate",
                Map.of("lines", Collections.emptyList(), "script", "pinyin")).value);
        // For romaji the call still succeeds but answers null.
        DartSide.Answer romaji = dart.call("transliterate", "transliterate", Map.of("lines", Arrays.asList("心"), "script", "romaji"));
        assertEquals("success", romaji.kind);
        assertNull(romaji.value);
    }
}
