/*
 * Sets up an AudioRecord that captures audio playback through a MediaProjection rather than a
 * microphone. The constructor builds the matching-usage capture config and sizes the record
 * buffer. It fails at once if the platform could not initialise the recorder, so a built instance
 * always holds a ready AudioRecord.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;

/**
 * Records what the app itself plays (media, game and unknown usages) through the projection,
 * as mono 16-bit PCM at 48 kHz, into buffer. Needs API 29 and RECORD_AUDIO. TaskRunnable kind 17
 * runs the read loop on thread while running.
 */
public final class PlaybackCapture {
    public final AudioRecord audioRecord;
    public final SampleBuffer buffer;
    public volatile boolean running;
    public Thread thread;

    @SuppressLint("MissingPermission")
    public PlaybackCapture(MediaProjection projection, SampleBuffer buffer) {
        this.buffer = buffer;
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        int minBytes = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(48000)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build())
                .setBufferSizeInBytes(Math.max(minBytes, 48000 / 5 * 2))
                .setAudioPlaybackCaptureConfig(config)
                .build();
        // The recorder is released before throwing so an uninitialised one does not keep its
        // native resources; the object is then never constructed.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("playback capture AudioRecord not initialized");
        }
        this.audioRecord = record;
    }
}
