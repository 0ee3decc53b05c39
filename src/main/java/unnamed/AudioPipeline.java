package unnamed;

import android.media.AudioFormat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * One of a recording's voice-call taps, behind a proxy of the call plugin's samples-ready
 * callback (AudioTapController attaches it). Kind 0 is the microphone tap: what the user says,
 * into the session's captureQueue. Kind 1 is the playback tap: the call's remote audio, into
 * sourceQueue, only while the controller routes remote audio through the tap. Samples arrive as
 * 16-bit PCM at the call's rate and channel count and are queued as mono at 48 kHz.
 */
public final class AudioPipeline implements InvocationHandler {
    public final ScreenRecordSession session;
    public final int kind;

    public AudioPipeline(ScreenRecordSession session, int kind) {
        if (kind != 0 && kind != 1) {
            throw new IllegalArgumentException("AudioPipeline kind " + kind);
        }
        this.session = session;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return kind == 0 ? "mic tap" : "playback tap";
            default:
                if (args != null && args.length == 1 && args[0] != null) {
                    onSamples(args[0]);
                }
                return null;
        }
    }

    /** Takes one AudioSamples (getAudioFormat, getChannelCount, getSampleRate, getData). */
    public final void onSamples(Object samples) throws Exception {
        if (!session.running || (kind == 1 && !session.audioRouter.active)) {
            return;
        }
        Class<?> type = samples.getClass();
        int format = (Integer) type.getMethod("getAudioFormat").invoke(samples);
        int channels = (Integer) type.getMethod("getChannelCount").invoke(samples);
        int rate = (Integer) type.getMethod("getSampleRate").invoke(samples);
        byte[] data = (byte[]) type.getMethod("getData").invoke(samples);
        // Only 16-bit PCM is taken.
        if (format != AudioFormat.ENCODING_PCM_16BIT || channels <= 0 || rate <= 0 || data == null) {
            return;
        }
        short[] mono = toMono48k(data, channels, rate);
        (kind == 0 ? session.captureQueue : session.sourceQueue).write(mono, 0, mono.length);
    }

    /**
     * Little-endian 16-bit interleaved PCM to mono (channels averaged) at 48 kHz, by linear
     * interpolation between neighbouring frames.
     */
    public static short[] toMono48k(byte[] data, int channels, int rate) {
        int frames = data.length / (2 * channels);
        int outFrames = (int) ((long) frames * 48000L / rate);
        short[] out = new short[outFrames];
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * rate / 48000.0;
            int f = (int) pos;
            double frac = pos - f;
            double a = frame(data, f, channels);
            double b = f + 1 < frames ? frame(data, f + 1, channels) : a;
            out[i] = (short) Math.round(a + (b - a) * frac);
        }
        return out;
    }

    private static double frame(byte[] data, int index, int channels) {
        int sum = 0;
        for (int ch = 0; ch < channels; ch++) {
            int at = (index * channels + ch) * 2;
            sum += (short) ((data[at] & 0xff) | (data[at + 1] << 8));
        }
        return (double) sum / channels;
    }
}
