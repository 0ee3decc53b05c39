/*
 * Runs the audio side of a screen recording. The constructor creates three SampleBuffers and, on
 * API 29 and newer, tries to start playback capture of app audio. It then builds an
 * AudioTapController fed by two AudioPipeline callbacks. updateAudioRouting uses reflection on a
 * shared plugin to judge whether its playout can be captured, and attaches or detaches microphone
 * and playback taps on that plugin's callback adapters. prepare resets the sample count and routes
 * once. stopAudio tears down the taps and capture, then ends the audio encoder's stream at a time
 * derived from the samples written.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public final class ScreenRecordSession {
    public final ScreenRecordEncoder encoder;
    /**
     * Base time in microseconds that stopAudio adds to the sample-derived offset when stamping end
     * of stream.
     */
    public final long timeOffset;
    /**
     * True only when a PlaybackCapture was built; it doesn't change during the session.
     */
    public final boolean appAudio;
    public final SampleBuffer playbackQueue;
    public final SampleBuffer captureQueue;
    public final SampleBuffer sourceQueue;
    public final PlaybackCapture playbackCapture;
    public final AudioTapController audioRouter;
    /**
     * Cleared by stopAudio; volatile so the write is seen by other threads without locking.
     */
    public volatile boolean running;
    public Thread audioThread;
    /**
     * Number of samples written; stopAudio converts it to time at 48000 samples per second.
     */
    public long samplesWritten;

    public ScreenRecordSession(ScreenRecordEncoder screenRecordEncoder, long timeOffset, MediaProjection mediaProjection, boolean captureAppAudio) {
        this.encoder = screenRecordEncoder;
        this.timeOffset = timeOffset;
        SampleBuffer playbackBuffer = new SampleBuffer(1, false);
        this.playbackQueue = playbackBuffer;
        this.captureQueue = new SampleBuffer(1, false);
        this.sourceQueue = new SampleBuffer(1, false);
        PlaybackCapture capture = null;
        // Playback capture needs API 29. A failure while constructing it is caught and logged,
        // leaving capture null, so the session records without app audio.
        if (captureAppAudio && Build.VERSION.SDK_INT >= 29) {
            Object result;
            try {
                result = new PlaybackCapture(mediaProjection, playbackBuffer);
            } catch (Throwable th) {
                result = new Failure(th);
            }
            Throwable error = ResultUtil.exceptionOrNull(result);
            if (error != null) {
                Log.w("HPScreenRecord", "playback capture unavailable", error);
            }
            // Keeps the object only on success; a Failure maps to null.
            capture = (PlaybackCapture) (result instanceof Failure ? null : result);
        }
        this.playbackCapture = capture;
        this.appAudio = capture != null;
        this.audioRouter = new AudioTapController(new AudioPipeline(this, 0), new AudioPipeline(this, 1));
    }

    public final void updateAudioRouting() {
        boolean remoteViaTap;
        Boolean playoutCapturable;
        // Calling getClass here serves only as a null check on audioRouter.
        this.audioRouter.getClass();
        // Any reflection failure on the way leaves playoutCapturable null, meaning unknown.
        try {
            playoutCapturable = null;
            Object sharedPlugin = AudioTapController.getSharedPlugin();
            if (sharedPlugin != null) {
                Object audioDeviceModule = sharedPlugin.getClass().getMethod("getAudioDeviceModule", new Class[0]).invoke(sharedPlugin, new Object[0]);
                if (audioDeviceModule != null) {
                    Object audioOutput = audioDeviceModule.getClass().getField("audioOutput").get(audioDeviceModule);
                    if (audioOutput != null) {
                        Field declaredField = audioOutput.getClass().getDeclaredField("audioAttributes");
                        declaredField.setAccessible(true);
                        AudioAttributes audioAttributes = (AudioAttributes) declaredField.get(audioOutput);
                        // A missing or unknown usage is treated as voice communication.
                        int usage = (audioAttributes == null || audioAttributes.getUsage() == AudioAttributes.USAGE_UNKNOWN) ? AudioAttributes.USAGE_VOICE_COMMUNICATION : audioAttributes.getUsage();
                        // Only media or game usage counts as capturable playout.
                        playoutCapturable = Boolean.valueOf(usage == AudioAttributes.USAGE_MEDIA || usage == AudioAttributes.USAGE_GAME || usage == AudioAttributes.USAGE_UNKNOWN);
                    }
                }
            }
        } catch (Throwable th) {
            playoutCapturable = null;
        }
        boolean hasAppAudio = this.appAudio;
        // The taps carry remote audio unless app audio is captured and the playout flag compares
        // equal to Boolean.TRUE. For example, appAudio true with media usage gives remoteViaTap
        // false, while unknown (null) gives true.
        if (!hasAppAudio || !EqualityUtil.areEqual(playoutCapturable, Boolean.TRUE)) {
            remoteViaTap = true;
        } else {
            remoteViaTap = false;
        }
        // active still holds the previous decision here. So the line is logged on the first call
        // and afterwards only when the decision changes.
        if (remoteViaTap != this.audioRouter.active || !this.appAudioLogged) {
            this.appAudioLogged = true;
            Log.i("HPScreenRecord", "appAudio=" + hasAppAudio + " webrtcPlayoutCapturable=" + playoutCapturable + " remoteViaTap=" + remoteViaTap);
        }
        AudioTapController audioTapController = this.audioRouter;
        // active is written before taking the lock; only the tap swaps below are done under it.
        audioTapController.active = remoteViaTap;
        // Holding the controller's lock orders tap changes against stopAudio, which detaches under
        // the same lock.
        synchronized (audioTapController) {
            Object methodCallHandler;
            try {
                methodCallHandler = null;
                Object sharedPlugin = AudioTapController.getSharedPlugin();
                if (sharedPlugin != null) {
                    Field handlerField = sharedPlugin.getClass().getDeclaredField("methodCallHandler");
                    handlerField.setAccessible(true);
                    methodCallHandler = handlerField.get(sharedPlugin);
                }
            } catch (Throwable th) {
                methodCallHandler = null;
            }
            // Without a handler the current taps are left as they are.
            if (methodCallHandler != null) {
                Object recordAdapter;
                try {
                    recordAdapter = methodCallHandler.getClass().getField("recordSamplesReadyCallbackAdapter").get(methodCallHandler);
                } catch (Throwable th) {
                    recordAdapter = null;
                }
                Object playbackAdapter;
                try {
                    playbackAdapter = methodCallHandler.getClass().getField("playbackSamplesReadyCallbackAdapter").get(methodCallHandler);
                } catch (Throwable th) {
                    playbackAdapter = null;
                }
                // A tap is replaced only when the plugin's adapter differs from the attached one;
                // a null adapter just detaches, leaving that tap empty.
                if (recordAdapter != audioTapController.micSource) {
                    audioTapController.detachMicTap();
                    if (recordAdapter != null) {
                        audioTapController.attachMicTap(recordAdapter);
                    }
                }
                if (playbackAdapter != audioTapController.playbackSource) {
                    audioTapController.detachPlaybackTap();
                    if (playbackAdapter != null) {
                        audioTapController.attachPlaybackTap(playbackAdapter);
                    }
                }
            }
        }
    }

    /**
     * Set after the first routing line is logged, so later calls log only changes.
     */
    public boolean appAudioLogged;

    /**
     * Readies the audio loop: samples are counted from the recording's start, and the call taps
     * are attached if a call is on.
     */
    public final void prepare() {
        // Zeroing the count makes the end-of-stream time in stopAudio measure from this point.
        this.samplesWritten = 0L;
        updateAudioRouting();
    }

    public final void stopAudio() {
        // Clearing running first lets the audio loop end; the join then waits up to one second for
        // the thread. Each teardown step has its own try, so one failure doesn't skip the rest.
        this.running = false;
        try {
            Thread thread = this.audioThread;
            if (thread != null) {
                thread.join(1000L);
            }
        } catch (Throwable ignored) {
        }
        try {
            AudioTapController audioTapController = this.audioRouter;
            synchronized (audioTapController) {
                audioTapController.detachMicTap();
                audioTapController.detachPlaybackTap();
            }
        } catch (Throwable ignored) {
        }
        try {
            PlaybackCapture capture = this.playbackCapture;
            // The capture is stopped first, its thread gets up to half a second to finish, and
            // only then is the AudioRecord released.
            if (capture != null) {
                capture.running = false;
                try {
                    capture.audioRecord.stop();
                } catch (Throwable ignored) {
                }
                try {
                    Thread captureThread = capture.thread;
                    if (captureThread != null) {
                        captureThread.join(500L);
                    }
                } catch (Throwable ignored) {
                }
                capture.audioRecord.release();
            }
        } catch (Throwable ignored) {
        }
        ScreenRecordEncoder screenRecordEncoder = this.encoder;
        // End time in microseconds at 48 kHz; for example, 96000 samples after an offset of
        // 5000000 gives 5000000 + 2000000 = 7000000.
        long presentationTimeUs = this.timeOffset + ((this.samplesWritten * 1000000L) / 48000L);
        MediaCodec mediaCodec = screenRecordEncoder.audioEncoder;
        if (mediaCodec != null) {
            try {
                // stopped marks that end of stream has already been queued, so it is queued at
                // most once.
                if (!screenRecordEncoder.stopped) {
                    int inputIndex = -1;
                    int attempt = 0;
                    while (true) {
                        // Up to 50 tries, each waiting 10 ms for an input buffer, with output
                        // drained between tries so the codec can free input. That is about half a
                        // second of waiting plus drain time.
                        if (attempt >= 50) {
                            break;
                        }
                        inputIndex = mediaCodec.dequeueInputBuffer(10000L);
                        if (inputIndex >= 0) {
                            break;
                        }
                        screenRecordEncoder.drainAudio(false);
                        attempt++;
                    }
                    // If no input buffer came free, stopped stays false and the final drain below
                    // is skipped unless end of stream was queued before.
                    if (inputIndex >= 0) {
                        // An empty buffer flagged end of stream, stamped with the sample-derived
                        // time.
                        mediaCodec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        screenRecordEncoder.stopped = true;
                    }
                }
                if (screenRecordEncoder.stopped) {
                    screenRecordEncoder.drainAudio(true);
                }
            } catch (Throwable th) {
                // Encoder failures are logged here, not thrown to the caller.
                Log.w("HPScreenRecord", "audio finish failed", th);
            }
        }
    }
}
