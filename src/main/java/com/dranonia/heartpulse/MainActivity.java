/*
 * Builds fifteen method channels, each handled by a MethodChannelRouter given the channel's index,
 * and stores some of them in static fields of ScreenRecorder, PlaybackStateHolder,
 * InstallPermissions and VoiceSessionService so code outside the activity can reach the Dart side.
 * Results from screen-capture consent, package install and file picking come back through
 * onActivityResult and onRequestPermissionsResult. They are turned into replies on pending results
 * or into channel invocations. Screen capture moves through the states in ScreenRecorder.state:
 * awaiting audio permission is handled in onRequestPermissionsResult, awaiting consent in
 * onActivityResult. onDestroy undoes the static wiring and shuts down both executors.
 */
package com.dranonia.heartpulse;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.Callback;
import unnamed.ChannelRegistry;
import unnamed.ContextCompatHelper;
import unnamed.CoverEntry;
import unnamed.CrashHandler;
import unnamed.CrashRecords;
import unnamed.EmptyList;
import unnamed.Failure;
import unnamed.HostReceiver;
import unnamed.InstallPermissions;
import unnamed.MapUtilKt;
import unnamed.MethodCallData;
import unnamed.MethodChannelRouter;
import unnamed.MethodResultWrapper;
import unnamed.OverlayController;
import unnamed.PlaybackStateHolder;
import unnamed.ProjectionIntents;
import unnamed.RecordingState;
import unnamed.ScreenRecorder;
import unnamed.SetFactory;
import unnamed.SettingsReader;
import unnamed.TaskDispatcher;
import unnamed.UnitChannel;
import unnamed.UnitHolder;
import unnamed.ValueTriple;

public final class MainActivity extends BaseActivity {
    /**
     * These request codes are what onActivityResult and onRequestPermissionsResult branch on, so
     * each must stay distinct.
     */
    public static final int REQ_PICK_AUDIO = 7937;
    public static final int REQ_CAPTURE_CONSENT = 7938;
    public static final int REQ_AUDIO_PERM = 7939;
    public static final int REQ_INSTALL = 7940;

    // Lyric and subtitle file extensions.
    public static final Set SUBTITLE_EXTENSIONS =
            SetFactory.toSet(new String[]{"lrc", "yrc", "qrc", "srt", "vtt", "ass", "ssa", "txt"});

    public UnitChannel deepLinkChannel;
    public UnitChannel recordChannel;
    public MethodResultWrapper pendingPickResult;
    public UnitChannel methodChannel;
    public HostReceiver receiver;
    /**
     * Single-thread executors run submitted tasks one at a time in order; onDestroy stops them
     * differently.
     */
    public final ExecutorService executor;
    public final ExecutorService backgroundExecutor;
    public final Handler mainHandler;

    /** The channel of each MethodChannelRouter, by its id. */
    public static final String[] CHANNEL_NAMES = {"heartpulse/desktop_lyric", "heartpulse/device_identity",
            "heartpulse/media_export", "heartpulse/screen_record", "heartpulse/voice_session",
            "heartpulse/audio_decode", "heartpulse/transliterate", "heartpulse/playback", "heartpulse/installer",
            "heartpulse/app_icon", "heartpulse/widgets", "heartpulse/host", "heartpulse/diagnostics",
            "heartpulse/power", "heartpulse/file_picker"};

    public MainActivity() {
        executor = Executors.newSingleThreadExecutor();
        backgroundExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registers a router on each channel, hands the channels to the parts that call the Dart side,
     * listens for the audio output going away, and records crashes from here on.
     */
    @Override
    public final void configureChannels(ChannelRegistry registry) {
        // The array index is the router id, and the fields below take fixed indexes, so reordering
        // CHANNEL_NAMES changes which channel each part uses; for example index 10 is
        // "heartpulse/widgets", which becomes deepLinkChannel.
        UnitChannel[] channels = new UnitChannel[CHANNEL_NAMES.length];
        for (int id = 0; id < channels.length; id++) {
            channels[id] = new UnitChannel(CHANNEL_NAMES[id]);
            channels[id].setMethodCallHandler(new MethodChannelRouter(this, id));
        }
        deepLinkChannel = channels[10];
        recordChannel = channels[3];
        ScreenRecorder.channel = recordChannel;
        PlaybackStateHolder.channel = channels[7];
        InstallPermissions.channel = channels[8];
        methodChannel = channels[4];
        VoiceSessionService.sessionController = new Callback(0, methodChannel, null);
        receiver = new HostReceiver();
        registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The static flag lets the crash handler be installed once per process even when the
        // activity is recreated; the handler receives the previous default handler.
        if (!CrashRecords.enabled) {
            CrashRecords.enabled = true;
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }
    }

    /**
     * Serves the host channel's calls; any method name other than the two below gets
     * notImplemented.
     */
    public static void onHostMethodCall(MainActivity activity, MethodCallData call, MethodResultWrapper result) {
        String method = call.method;
        if (method.equals("moveTaskToBack")) {
            // Replies with whether the task was actually moved; true allows moving even when this
            // is not the task's root activity.
            result.success(activity.moveTaskToBack(true));
            return;
        }
        if (method.equals("statusBarVisible")) {
            // Only answerable from API 30 on; null otherwise.
            Boolean visible = null;
            if (Build.VERSION.SDK_INT >= 30) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                        if (rootWindowInsets != null) {
                            visible = rootWindowInsets.isVisible(WindowInsets.Type.statusBars());
                        }
                    }
                }
            }
            result.success(visible);
            return;
        }
        result.notImplemented();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CAPTURE_CONSENT) {
            // A consent result arriving in any other state is ignored, so a stale or repeated
            // result cannot restart recording.
            if (ScreenRecorder.state == RecordingState.AWAITING_CONSENT) {
                // A cancelled dialog or missing data resets to IDLE, answers the pending call with
                // "denied" and clears it so it is answered only once.
                if (resultCode != RESULT_OK || data == null) {
                    ScreenRecorder.state = RecordingState.IDLE;
                    MethodResultWrapper pending = ScreenRecorder.pendingResult;
                    if (pending != null) {
                        pending.success("denied");
                    }
                    ScreenRecorder.pendingResult = null;
                    return;
                }
                // The triple is read as width, height and density and passed into the start intent
                // in that order.
                ValueTriple metrics = SettingsReader.screenMetrics(this);
                int width = ((Number) metrics.first).intValue();
                int height = ((Number) metrics.second).intValue();
                int density = ((Number) metrics.third).intValue();
                ScreenRecorder.state = RecordingState.STARTING;
                Context appContext = ScreenRecorder.context;
                // Falls back to the application context when ScreenRecorder holds none.
                Context context = appContext == null ? getApplicationContext() : appContext;
                Object outcome;
                try {
                    // Audio is captured only from API 29 on and only when RECORD_AUDIO is granted.
                    boolean withAudio = Build.VERSION.SDK_INT >= 29
                            && ContextCompatHelper.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
                    ContextCompatHelper.startForegroundService(context,
                            ProjectionIntents.startIntent(context, resultCode, data, width, height, density,
                                    withAudio));
                    outcome = UnitHolder.INSTANCE;
                } catch (Throwable e) {
                    outcome = new Failure(e);
                }
                // Only a thrown start is reported here, through setStatus("none", false); on
                // success this branch sends no reply.
                if (outcome instanceof Failure) {
                    ScreenRecorder.setStatus("none", false);
                }
            }
        } else if (requestCode == REQ_INSTALL) {
            // Only unsuccessful installs are reported; for a cancel, RESULT_CANCELED is 0 and with
            // no extra the code stays 0, so Dart receives {"result": 0, "code": 0}.
            if (resultCode != RESULT_OK) {
                int installCode = 0;
                if (data != null) {
                    try {
                        installCode = data.getIntExtra("android.intent.extra.INSTALL_RESULT", 0);
                    } catch (Throwable ignored) {
                    }
                }
                // Channel errors are swallowed so a failed report cannot crash the result
                // callback.
                try {
                    UnitChannel channel = InstallPermissions.channel;
                    if (channel != null) {
                        CoverEntry[] entries = new CoverEntry[2];
                        entries[0] = new CoverEntry("result", Integer.valueOf(resultCode));
                        entries[1] = new CoverEntry("code", Integer.valueOf(installCode));
                        channel.invoke("installResult", MapUtilKt.mapOf(entries), null);
                    }
                } catch (Throwable ignored) {
                }
            }
        } else {
            // Request codes this activity does not own go to the superclass unchanged.
            if (requestCode != REQ_PICK_AUDIO) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            MethodResultWrapper pending = pendingPickResult;
            if (pending != null) {
                // Clearing the field before replying keeps a later result from answering the same
                // call twice.
                pendingPickResult = null;
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList out = new ArrayList<>();
                    // Multiple selections arrive as ClipData; the single getData() Uri is used
                    // only when ClipData gives none, so two picked files give a two-item list and
                    // one plain pick gives one.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        int count = clipData.getItemCount();
                        for (int i = 0; i < count; i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            out.add(uri);
                        }
                    }
                    if (out.isEmpty()) {
                        Uri single = data.getData();
                        if (single != null) {
                            out.add(single);
                        }
                    }
                    TaskDispatcher pickTask = new TaskDispatcher(this, out, pending, 20);
                    // The Uri list and the pending reply are processed on the background executor
                    // instead of the main thread.
                    backgroundExecutor.execute(pickTask);
                    return;
                }
                // A cancelled or empty-data pick answers with an empty list rather than leaving
                // the call pending.
                pending.success(EmptyList.INSTANCE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The main executor is interrupted, while the background executor finishes tasks already
        // queued, such as a pick still being processed.
        executor.shutdownNow();
        backgroundExecutor.shutdown();
        ChannelRegistry.INSTANCE.clear();
        OverlayController.hide();
        HostReceiver receiver = this.receiver;
        if (receiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so its failure is
            // ignored.
            try {
                unregisterReceiver(receiver);
            } catch (Throwable ignored) {
            }
        }
        this.receiver = null;
        methodChannel = null;
        deepLinkChannel = null;
        // Only drop the recorder's channel if it is still this activity's.
        UnitChannel channel = recordChannel;
        // A newer activity may already have installed its own channel in configureChannels;
        // clearing only a matching one keeps that newer channel working.
        if (channel != null && ScreenRecorder.channel == channel) {
            ScreenRecorder.channel = null;
        }
        recordChannel = null;
        if (PlaybackStateHolder.channel != null) {
            PlaybackStateHolder.channel = null;
        }
        VoiceSessionService.sessionController = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The route is removed before setIntent so the stored intent cannot deliver the same deep
        // link again; a null or empty route sends nothing.
        String route = intent.getStringExtra("hp_route");
        if (route != null && route.length() != 0) {
            intent.removeExtra("hp_route");
            UnitChannel channel = deepLinkChannel;
            if (channel != null) {
                // Deep links go out on the "heartpulse/widgets" channel, the one stored as
                // deepLinkChannel.
                channel.invoke("openDeepLink", route, null);
            }
        }
        setIntent(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_AUDIO_PERM) {
            // An empty grantResults array, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (ScreenRecorder.state != RecordingState.AWAITING_AUDIO_PERMISSION) {
                return;
            }
            // Denial only sets audioDenied; consent is requested either way, so recording can
            // still go ahead.
            if (!granted) {
                ScreenRecorder.audioDenied = true;
            }
            ScreenRecorder.requestConsent(this);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
