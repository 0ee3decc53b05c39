// Stand-in for WebRTC's org.webrtc.audio.JavaAudioDeviceModule: the call's microphone recording and requestStopRecording, which stops it.
package org.webrtc.audio;

import android.media.AudioRecord;

/**
 * The audio device module of a call: record is the microphone input while it records.
 */
public class JavaAudioDeviceModule {
    public AudioRecord record;

    public JavaAudioDeviceModule(AudioRecord record) {
        this.record = record;
    }

    /** Stops the microphone recording and lets it go; throws when nothing is recording. */
    public void requestStopRecording() {
        AudioRecord recording = record;
        if (recording == null) {
            throw new IllegalStateException("not recording");
        }
        record = null;
        try {
            recording.stop();
        } finally {
            recording.release();
        }
    }
}
