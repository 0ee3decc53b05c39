package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The encoding half of a screen recording: an H.264 encoder fed by inputSurface (the virtual
 * display draws into it), an AAC encoder (mono, 48 kHz) fed by ScreenRecordSession, and the
 * MediaMuxer writing both into the mp4. Timestamps count from startUs (System.nanoTime / 1000 at
 * the start), so both tracks share one origin. The muxer starts once every expected track has
 * its format; samples that come earlier are held until then. TaskRunnable kind 24 drains the
 * video encoder on writerThread; the audio loop drains the AAC encoder through drainAudio.
 */
public final class ScreenRecordEncoder {
    public final MediaCodec videoEncoder;
    public MediaCodec audioEncoder;
    public final Surface inputSurface;
    public final MediaMuxer muxer;
    public final long startUs;
    /** Guards the muxer, its tracks and audioEnabled. */
    public final Object lock = new Object();
    /** An audio track is expected; cleared when the AAC encoder cannot run. */
    public boolean audioEnabled;
    /** The AAC encoder's end of stream has been queued. */
    public volatile boolean stopped;
    public Thread writerThread;
    /** The video writer is done (end of stream seen, or told to end). */
    public volatile boolean videoEnded;
    private volatile long finishDeadlineNs;
    private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
    private final ArrayList<Object[]> held = new ArrayList<>();
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    private boolean muxerStopped;
    private boolean released;
    private int videoSamples;

    public ScreenRecordEncoder(File out, int width, int height, int bitrate, long startUs) throws IOException {
        this.startUs = startUs;
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        video.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // A still screen produces no frames; repeating the last one keeps the track going.
        video.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100_000L);
        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer mux = null;
        try {
            videoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = videoEncoder.createInputSurface();
            mux = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            videoEncoder.release();
            throw e;
        }
        muxer = mux;
        // Without an AAC encoder the recording is video only.
        MediaCodec aac = null;
        try {
            MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audio.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            aac = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            aac.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Throwable e) {
            Log.w("HPScreenRecord", "AAC encoder unavailable, video only", e);
            if (aac != null) {
                aac.release();
            }
            aac = null;
        }
        audioEncoder = aac;
        audioEnabled = aac != null;
    }

    /**
     * One step of the video writer: takes what the encoder has (waiting up to 10 ms) into the
     * muxer. Answers true when the writer should end.
     */
    public final boolean drainVideo() {
        long deadline = finishDeadlineNs;
        if (deadline != 0L && System.nanoTime() - deadline > 0L) {
            videoEnded = true;
        }
        if (videoEnded) {
            return true;
        }
        int index = videoEncoder.dequeueOutputBuffer(videoInfo, 10_000L);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            addTrack(true, videoEncoder.getOutputFormat());
        } else if (index >= 0) {
            boolean end = (videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            writeSample(true, videoEncoder.getOutputBuffer(index), videoInfo);
            videoEncoder.releaseOutputBuffer(index, false);
            if (end) {
                videoEnded = true;
            }
        }
        return videoEnded;
    }

    /**
     * Takes what the AAC encoder has into the muxer. With endOfStream it waits (up to about a
     * second) for the end-of-stream buffer; otherwise it takes only what is ready.
     */
    public final synchronized void drainAudio(boolean endOfStream) {
        MediaCodec codec = audioEncoder;
        if (codec == null) {
            return;
        }
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(audioInfo, endOfStream ? 10_000L : 0L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idle >= 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(false, codec.getOutputFormat());
            } else if (index >= 0) {
                boolean end = (audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                writeSample(false, codec.getOutputBuffer(index), audioInfo);
                codec.releaseOutputBuffer(index, false);
                if (end) {
                    return;
                }
            }
        }
    }

    private void addTrack(boolean video, MediaFormat format) {
        synchronized (lock) {
            // A started muxer takes no more tracks; a late track's samples are dropped.
            if (muxerStarted || muxerStopped) {
                return;
            }
            if (video) {
                videoTrack = muxer.addTrack(format);
            } else {
                audioTrack = muxer.addTrack(format);
            }
            startMuxerIfReady();
        }
    }

    private void startMuxerIfReady() {
        if (muxerStarted || videoTrack < 0 || (audioEnabled && audioTrack < 0)) {
            return;
        }
        muxer.start();
        muxerStarted = true;
        for (Object[] sample : held) {
            write((Boolean) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        held.clear();
    }

    private void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Codec config (SPS/PPS, the AAC header) already travels in the track's format.
        if (data == null || info.size <= 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        MediaCodec.BufferInfo at = new MediaCodec.BufferInfo();
        at.set(info.offset, info.size, Math.max(0L, info.presentationTimeUs - startUs),
                info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        synchronized (lock) {
            if (muxerStopped) {
                return;
            }
            if (muxerStarted) {
                write(video, data, at);
                return;
            }
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            ByteBuffer src = data.duplicate();
            src.limit(info.offset + info.size).position(info.offset);
            copy.put(src).flip();
            at.offset = 0;
            held.add(new Object[]{video, copy, at});
            // About ten seconds of video and still no audio format: give up the audio track.
            if (held.size() > 300 && videoTrack >= 0) {
                Log.w("HPScreenRecord", "no audio format, recording video only");
                audioEnabled = false;
                startMuxerIfReady();
            }
        }
    }

    private void write(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        int track = video ? videoTrack : audioTrack;
        if (track < 0) {
            return;
        }
        muxer.writeSampleData(track, data, info);
        if (video) {
            videoSamples++;
        }
    }

    /**
     * Ends the video stream, waits for the writer, and finishes the file. Answers true when a
     * usable file was written (the muxer ran and took video). Releases everything either way.
     */
    public final boolean finishMuxer() {
        try {
            // The writer ends on the encoder's end of stream, or two seconds from now at the latest.
            finishDeadlineNs = System.nanoTime() + 2_000_000_000L;
            if (inputSurface != null) {
                try {
                    videoEncoder.signalEndOfInputStream();
                } catch (Throwable e) {
                    Log.w("HPScreenRecord", "video end of stream failed", e);
                }
            }
            Thread writer = writerThread;
            if (writer != null) {
                try {
                    writer.join(3000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            synchronized (lock) {
                if (!muxerStarted && videoTrack >= 0) {
                    // The audio never produced a format: keep the video.
                    audioEnabled = false;
                    startMuxerIfReady();
                }
                if (!muxerStarted || muxerStopped || videoSamples == 0) {
                    return false;
                }
                muxerStopped = true;
                muxer.stop();
                return true;
            }
        } finally {
            releaseResources();
        }
    }

    /** Stops the writer and releases the encoders, the surface and the muxer; runs once. */
    public final void releaseResources() {
        videoEnded = true;
        Thread writer = writerThread;
        if (writer != null && writer != Thread.currentThread()) {
            try {
                writer.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            muxerStopped = true;
        }
        MediaCodec aac = audioEncoder;
        audioEncoder = null;
        for (MediaCodec codec : new MediaCodec[]{videoEncoder, aac}) {
            if (codec == null) {
                continue;
            }
            try {
                codec.stop();
            } catch (Throwable ignored) {
            }
            try {
                codec.release();
            } catch (Throwable ignored) {
            }
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
        try {
            muxer.release();
        } catch (Throwable e) {
            Log.w("HPScreenRecord", "muxer release failed", e);
        }
    }
}
