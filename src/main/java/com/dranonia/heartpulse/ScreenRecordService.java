package com.dranonia.heartpulse;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.ContextCompatHelper;
import unnamed.CloseUtils;
import unnamed.EqualityUtil;
import unnamed.Failure;
import unnamed.NotificationBuilder;
import unnamed.PlaybackCapture;
import unnamed.ProjectionCallback;
import unnamed.RecordingState;
import unnamed.ResultUtil;
import unnamed.ScreenRecordEncoder;
import unnamed.ScreenRecordSession;
import unnamed.ScreenRecorder;
import unnamed.TaskRunnable;
import unnamed.UnitHolder;

/**
 * 前台录屏服务：MediaProjection 投到 VirtualDisplay，由 [ScreenRecordEncoder] / [ScreenRecordSession]
 * 编码并写入缓存目录下的 mp4。
 */
public final class ScreenRecordService extends Service {

    private static final String NOTIF_CHANNEL_ID = "screen_record";
    private static final int NOTIF_ID = 1002;

    private static final String ACTION_STOP = "com.dranonia.heartpulse.SCREEN_RECORD_STOP";

    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    public ScreenRecordEncoder videoRecorder;
    public ScreenRecordSession audioRecorder;
    public File outputFile;
    public boolean recording;
    public String audioMode = "none";

    public final ProjectionCallback projectionCallback = new ProjectionCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        // A stop request never enters the foreground. It finalizes the file, reports the path
        // (null when nothing usable was written) and ends the service.
        if (EqualityUtil.areEqual(action, ACTION_STOP)) {
            String path = stopRecording();
            ScreenRecorder.reportStop(path);
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(NOTIF_CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(NOTIF_CHANNEL_ID, "录屏",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationBuilder builder = new NotificationBuilder(this, NOTIF_CHANNEL_ID);
        builder.notification.icon = R.drawable.ic_stat_record;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength("正在录屏");
        builder.contentText = NotificationBuilder.limitCharSequenceLength("录的是这块屏幕，文件只存在这台手机上");
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.priority = Notification.PRIORITY_LOW;
        builder.category = Notification.CATEGORY_SERVICE;
        builder.addAction(0, "停止录屏",
                PendingIntent.getService(this, 0,
                        new Intent(this, ScreenRecordService.class).setAction(ACTION_STOP),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();

        int fgsType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fgsType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
        }
        // The foreground start comes before the projection extras are read. On newer Android,
        // getMediaProjection below requires a running foreground service of media-projection type.
        // A service launched with startForegroundService must also call startForeground promptly.
        CloseUtils.startForegroundSafely(this, NOTIF_ID, notification, fgsType);

        int resultCode = intent == null ? 0 : intent.getIntExtra("resultCode", 0);
        Intent resultData = null;
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                resultData = intent.getParcelableExtra("resultData", Intent.class);
            } else {
                resultData = intent.getParcelableExtra("resultData");
            }
        }
        int width = intent == null ? 0 : intent.getIntExtra("width", 0);
        int height = intent == null ? 0 : intent.getIntExtra("height", 0);
        int dpi = intent == null ? 0 : intent.getIntExtra("dpi", 0);
        boolean appAudio = intent != null && intent.getBooleanExtra("appAudio", false);

        boolean ok = false;
        // Recording starts only with a consent Intent and a positive size. A missing Intent, a
        // zero size, a thrown exception or a false result all lead to the failure branch below.
        if (resultData != null && width > 0 && height > 0) {
            Object outcome;
            try {
                outcome = beginRecording(resultCode, resultData, width, height, dpi, appAudio);
            } catch (Throwable e) {
                outcome = new Failure(e);
            }
            Throwable err = ResultUtil.exceptionOrNull(outcome);
            if (err != null) {
                Log.w("HPScreenRecord", "begin failed", err);
            }
            Boolean okBox = Boolean.FALSE;
            if (!(outcome instanceof Failure)) {
                okBox = (Boolean) outcome;
            }
            ok = okBox;
        }
        if (!ok) {
            // release(true) also deletes any output file left behind by a failed begin.
            release(true);
            ScreenRecorder.setStatus("none", false);
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        ScreenRecorder.setStatus(audioMode, true);
        return START_NOT_STICKY;
    }

    public final boolean beginRecording(int resultCode, Intent resultData, int width, int height, int dpi, boolean wantAppAudio) throws IOException {
        Object svc = getSystemService(MEDIA_PROJECTION_SERVICE);
        svc.getClass();
        MediaProjectionManager mpm = (MediaProjectionManager) svc;
        MediaProjection mp = mpm.getMediaProjection(resultCode, resultData);
        if (mp == null) return false;
        projection = mp;
        mp.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));

        File dir = new File(getCacheDir(), "screen_record");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        File out = new File(dir, "heartpulse_room_" + System.currentTimeMillis() + ".mp4");
        outputFile = out;

        // One start time in microseconds is passed to both the video encoder and the audio
        // session, so their timestamps count from the same origin.
        long preciseTimeUs = System.nanoTime() / 1000L;
        // 码率 = 宽 × 高 × 6，限定在 2M ~ 12M 之间
        long bitrate = Math.max(2_000_000L, Math.min((long) width * height * 6L, 12_000_000L));
        ScreenRecordEncoder rec = new ScreenRecordEncoder(out, width, height, (int) bitrate, preciseTimeUs);
        videoRecorder = rec;
        rec.videoEncoder.start();
        MediaCodec aac = rec.audioEncoder;
        if (aac != null) {
            Object startOutcome;
            try {
                aac.start();
                startOutcome = UnitHolder.INSTANCE;
            } catch (Throwable e) {
                startOutcome = new Failure(e);
            }
            Throwable startError = ResultUtil.exceptionOrNull(startOutcome);
            // If the AAC encoder fails to start, it is released and dropped, and audioEnabled is
            // cleared under rec.lock. Recording then continues as video only, and audioMode
            // becomes "none".
            if (startError != null) {
                Log.w("HPScreenRecord", "AAC encoder start failed, video only", startError);
                try {
                    aac.release();
                } catch (Throwable ignored) { }
                rec.audioEncoder = null;
                synchronized (rec.lock) {
                    rec.audioEnabled = false;
                }
            }
        }

        // The writer thread starts before the virtual display exists; frames reach
        // rec.inputSurface only once the display is created at the end.
        Thread writer = new Thread(new TaskRunnable(24, rec), "hp-rec-video");
        writer.start();
        rec.writerThread = writer;

        boolean audioEnabled = wantAppAudio
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompatHelper.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (rec.audioEncoder == null) {
            audioMode = "none";
        } else {
            ScreenRecordSession audio = new ScreenRecordSession(rec, preciseTimeUs, mp, audioEnabled);
            audioRecorder = audio;
            audio.running = true;
            PlaybackCapture capture = audio.playbackCapture;
            if (capture != null) {
                // 应用内声音采集启动失败时只记日志，不影响其余录制
                boolean captureStarted = true;
                try {
                    capture.audioRecord.startRecording();
                } catch (Throwable e) {
                    Log.w("HPScreenRecord", "playback capture start failed", e);
                    captureStarted = false;
                }
                if (captureStarted) {
                    capture.running = true;
                    Thread captureThread = new Thread(new TaskRunnable(17, capture), "hp-rec-capture");
                    captureThread.start();
                    capture.thread = captureThread;
                }
            }
            audio.prepare();
            Thread audioThread = new Thread(new TaskRunnable(23, audio), "hp-rec-audio");
            audioThread.setPriority(Thread.MAX_PRIORITY);
            audioThread.start();
            audio.audioThread = audioThread;
            // audioMode records why app audio is missing. A caller who did not ask for app audio
            // also gets "no_app_permission", because only audioEnabled is checked here.
            audioMode = audio.appAudio ? "full"
                    : (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? "no_app_old_os"
                    : (!audioEnabled ? "no_app_permission" : "no_app_failed"));
        }

        // The display is created last, after the encoders and threads are running, and a dpi of 0
        // or less falls back to DENSITY_XHIGH. A null display returns false, and the caller's
        // release(true) then tears everything down.
        VirtualDisplay display = mp.createVirtualDisplay("HeartPulseScreenRecord", width, height,
                dpi > 0 ? dpi : DisplayMetrics.DENSITY_XHIGH, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                rec.inputSurface, null, null);
        if (display == null) return false;
        virtualDisplay = display;
        recording = true;
        return true;
    }

    /** 停止时收尾并返回最终 mp4 路径；底层异常都吞掉，服务照常结束 */
    public final String stopRecording() {
        // The recording flag makes stopping idempotent: a second call, or a call after a failed
        // begin, returns null without touching the file.
        if (!recording) return null;
        recording = false;
        File out = outputFile;
        boolean finished = finalizeVideo();
        release(false);
        stopForeground(STOP_FOREGROUND_REMOVE);
        // A failed finalize or an empty file is deleted and reported as null, so callers never
        // receive a path to an unusable mp4.
        if (!finished || out == null || !out.exists() || out.length() <= 0L) {
            if (out != null) out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }

    /** 停掉音频与 VirtualDisplay 后收尾视频文件，返回是否成功写完 */
    public final boolean finalizeVideo() {
        try {
            ScreenRecordSession audio = audioRecorder;
            if (audio != null) audio.stopAudio();
        } catch (Throwable ignored) { }
        audioRecorder = null;
        try {
            VirtualDisplay display = virtualDisplay;
            if (display != null) display.release();
        } catch (Throwable ignored) { }
        virtualDisplay = null;
        Object outcome;
        try {
            ScreenRecordEncoder rec = videoRecorder;
            outcome = rec == null ? false : rec.finishMuxer();
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        boolean ok;
        if (outcome instanceof Failure) {
            ok = false;
        } else {
            ok = (Boolean) outcome;
        }
        videoRecorder = null;
        return ok;
    }

    /** 释放全部资源（成功/失败路径共用），failed 时同时删除输出文件 */
    public final void release(boolean failed) {
        try {
            ScreenRecordSession audio = audioRecorder;
            if (audio != null) audio.stopAudio();
        } catch (Throwable ignored) { }
        audioRecorder = null;
        try {
            VirtualDisplay display = virtualDisplay;
            if (display != null) display.release();
        } catch (Throwable ignored) { }
        virtualDisplay = null;
        try {
            ScreenRecordEncoder rec = videoRecorder;
            if (rec != null) rec.releaseResources();
        } catch (Throwable ignored) { }
        videoRecorder = null;
        try {
            MediaProjection mp = projection;
            if (mp != null) mp.unregisterCallback(projectionCallback);
        } catch (Throwable ignored) { }
        try {
            MediaProjection mp = projection;
            if (mp != null) mp.stop();
        } catch (Throwable ignored) { }
        projection = null;
        if (failed) {
            File out = outputFile;
            if (out != null) out.delete();
            outputFile = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroying while recording still finalizes the file so it is not left half-written, but
        // its path is not reported.
        if (recording) {
            recording = false;
            try {
                finalizeVideo();
            } catch (Throwable ignored) { }
            release(false);
        } else {
            release(false);
        }
        // With a listener, the status is reset; without one, reportStop(null) is used. Nothing is
        // reported when the state is already IDLE.
        if (ScreenRecorder.state != RecordingState.IDLE) {
            if (ScreenRecorder.pendingResult != null) {
                ScreenRecorder.setStatus("none", false);
            } else {
                ScreenRecorder.reportStop(null);
            }
        }
        super.onDestroy();
    }
}
