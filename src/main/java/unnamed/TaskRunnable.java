package unnamed;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The screen recording's worker loops, by kind: 24 drains the video encoder into the muxer
 * (target: ScreenRecordEncoder), 17 reads the app-audio capture into its buffer (target:
 * PlaybackCapture), 23 mixes app audio and the voice-call taps into the AAC encoder in real time
 * (target: ScreenRecordSession).
 */
public final class TaskRunnable implements Runnable {
    /** Samples per AAC input buffer: one AAC frame, about 21 ms at 48 kHz. */
    public static final int AUDIO_FRAME = 1024;

    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24: {
                ScreenRecordEncoder encoder = (ScreenRecordEncoder) target;
                try {
                    while (!encoder.drainVideo()) {
                        // drainVideo waits for the encoder itself.
                    }
                } catch (Throwable e) {
                    Log.w("HPScreenRecord", "video writer ended", e);
                }
                return;
            }
            case 17: {
                PlaybackCapture capture = (PlaybackCapture) target;
                short[] pcm = new short[960];
                // A negative read is an error (or the recorder was stopped under us): the loop ends.
                while (capture.running) {
                    int read = capture.audioRecord.read(pcm, 0, pcm.length);
                    if (read < 0) {
                        break;
                    }
                    capture.buffer.write(pcm, 0, read);
                }
                return;
            }
            case 23:
                try {
                    mixAudio((ScreenRecordSession) target);
                } catch (Throwable e) {
                    Log.w("HPScreenRecord", "audio loop ended", e);
                }
                return;
            default:
                throw new IllegalStateException("TaskRunnable kind " + kind);
        }
    }

    /**
     * Keeps the audio track level with the clock: every pass, as many 1024-sample frames as the
     * time since the start calls for are mixed from the three queues (a queue with too little
     * adds silence), clipped to 16 bits and queued with a timestamp counted from samplesWritten.
     * The taps are re-routed once a second, as a call may start or end meanwhile.
     */
    private static void mixAudio(ScreenRecordSession session) throws InterruptedException {
        ScreenRecordEncoder encoder = session.encoder;
        int[] mix = new int[AUDIO_FRAME];
        long lastRouting = System.nanoTime();
        while (session.running) {
            long now = System.nanoTime();
            if (now - lastRouting >= 1_000_000_000L) {
                session.updateAudioRouting();
                lastRouting = now;
            }
            long due = (now / 1000L - session.timeOffset) * 48000L / 1_000_000L;
            while (session.running && session.samplesWritten + AUDIO_FRAME <= due) {
                MediaCodec codec = encoder.audioEncoder;
                if (codec == null) {
                    return;
                }
                int index = codec.dequeueInputBuffer(10_000L);
                if (index < 0) {
                    encoder.drainAudio(false);
                    break;
                }
                ByteBuffer in = codec.getInputBuffer(index);
                in.clear();
                in.order(ByteOrder.LITTLE_ENDIAN);
                // A codec with smaller input buffers takes fewer samples at a time.
                int count = Math.min(AUDIO_FRAME, in.capacity() / 2);
                Arrays.fill(mix, 0);
                session.playbackQueue.mixInto(mix, count);
                session.captureQueue.mixInto(mix, count);
                session.sourceQueue.mixInto(mix, count);
                for (int i = 0; i < count; i++) {
                    in.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i])));
                }
                long pts = session.timeOffset + session.samplesWritten * 1_000_000L / 48000L;
                codec.queueInputBuffer(index, 0, count * 2, pts, 0);
                session.samplesWritten += count;
                encoder.drainAudio(false);
            }
            Thread.sleep(10L);
        }
    }
}
