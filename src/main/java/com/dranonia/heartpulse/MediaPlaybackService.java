package com.dranonia.heartpulse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CollectionsJoinKt;
import unnamed.CrashHandler;
import unnamed.CrashRecords;
import unnamed.InstallPermissions;
import unnamed.KeyTypeMap;
import unnamed.ListUtils;
import unnamed.LogUtils;
import unnamed.MediaSessionHolder;
import unnamed.MediaStyle;
import unnamed.MetadataBuilder;
import unnamed.NotificationBuilder;
import unnamed.NowPlayingState;
import unnamed.OverlayController;
import unnamed.PlaybackSnapshot;
import unnamed.PlaybackStateApi;
import unnamed.PlaybackStateExtrasApi;
import unnamed.PlaybackStateHolder;
import unnamed.PlaybackStateListener;
import unnamed.SessionCallback;
import unnamed.SessionImpl;
import unnamed.WidgetHelper;

/**
 * Foreground media service that drives MediaSession and notification.
 */
public final class MediaPlaybackService extends Service {

    public static final int NONE = 0;

    public MediaSessionHolder sessionHolder;

    public String lastTrackKey;
    public String lastMetadataKey;
    public String lastNotificationKey;
    public Bitmap albumArt;
    public PlaybackSnapshot lastPlaybackState;

    @Override
    public final void onCreate() {
        super.onCreate();
        Context applicationContext = getApplicationContext();
        if (!CrashRecords.enabled) {
            CrashRecords.enabled = true;
            Context appContext = applicationContext.getApplicationContext();
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previousHandler, appContext));
        }
        final MediaSessionHolder holder = new MediaSessionHolder(this);
        holder.impl.setCallback(new SessionCallback(0), new Handler());
        holder.impl.session.setActive(true);
        // Active-state listeners are not supported.
        Iterator iterator = holder.activeListeners.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            LogUtils.unreachable();
            return;
        }
        sessionHolder = holder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel =
                    new NotificationChannel("playback", "播放控制", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        InstallPermissions.requestPermissions(this);
        PlaybackStateHolder.service = this;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.example.heartpulse.UNLOCK_DESKTOP_LYRIC".equals(intent != null ? intent.getAction() : null)) {
            lastNotificationKey = null;
            OverlayController.applyStyle(getApplicationContext(), null, null, null, false, null);
        }
        NowPlayingState state = PlaybackStateHolder.nowPlaying;
        if (state == null) {
            stopSelf();
        } else {
            updateSession(state);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        SessionImpl impl = sessionHolder.impl;
        impl.session.setActive(false);
        Iterator iterator = sessionHolder.activeListeners.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            LogUtils.unreachable();
            return;
        }
        MediaSession session = impl.session;
        impl.callbacks.kill();
        // Clear pending messages of the framework session's callback handler on API 27.
        if (Build.VERSION.SDK_INT == 27) {
            try {
                Field callbackField = session.getClass().getDeclaredField("mCallback");
                callbackField.setAccessible(true);
                Handler handler = (Handler) callbackField.get(session);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e);
            }
        }
        session.setCallback(null);
        impl.extraSession.sessionImplRef.set(null);
        session.release();
        if (PlaybackStateHolder.service == this) {
            PlaybackStateHolder.service = null;
        }
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    public static String buildTrackKey(NowPlayingState state) {
        String trackId = state.trackId;
        String coverPath = state.coverPath;
        String title = state.title;
        List gradientColors = state.gradientColors;
        if (trackId == null) {
            trackId = title;
        }
        if (coverPath == null) {
            coverPath = "";
        }
        String colors;
        if (gradientColors != null) {
            colors = CollectionsJoinKt.joinToString(gradientColors, ",", null, null, null, 62);
        } else {
            colors = null;
        }
        return trackId + "|" + coverPath + "|" + (colors != null ? colors : "");
    }

    public final void updateSession(NowPlayingState state) {
        String trackKey = buildTrackKey(state);

        Bitmap art;
        if (trackKey.equals(lastTrackKey)) {
            art = albumArt;
        } else {
            lastTrackKey = trackKey;
            String coverPath = state.coverPath;
            if (coverPath != null && !coverPath.isEmpty()) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(coverPath, opts);
                    if (opts.outWidth > 0) {
                        int sample = 1;
                        while (opts.outWidth / (sample * 2) >= 512) {
                            sample *= 2;
                        }
                        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
                        decodeOpts.inSampleSize = sample;
                        art = BitmapFactory.decodeFile(coverPath, decodeOpts);
                    } else {
                        art = null;
                    }
                } catch (Throwable e) {
                    art = null;
                }
            } else {
                art = null;
            }
            if (art == null && state.gradientColors != null && state.gradientColors.size() >= 2) {
                art = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setShader(new LinearGradient(
                        0, 0, 0, 512,
                        ((Number) state.gradientColors.get(0)).intValue(),
                        ((Number) state.gradientColors.get(1)).intValue(),
                        Shader.TileMode.CLAMP));
                new Canvas(art).drawRect(0, 0, 512, 512, paint);
            }
            albumArt = art;
        }

        String metadataKey = CollectionsJoinKt.joinToString(
                ListUtils.listOf(new String[]{
                        state.title,
                        state.artist,
                        state.album == null ? "" : state.album,
                        String.valueOf(state.durationMs),
                        trackKey}),
                "\u0001", null, null, null, 62);
        boolean metadataChanged = !metadataKey.equals(lastMetadataKey);

        if (metadataChanged) {
            lastMetadataKey = metadataKey;
            MetadataBuilder metadataBuilder = new MetadataBuilder(11);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, state.title);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, state.artist);
            if (state.album != null) {
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, state.album);
            }
            KeyTypeMap keyTypes = MediaMetadataCompat.v;
            if (keyTypes.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)
                    && keyTypes.get(MediaMetadataCompat.METADATA_KEY_DURATION).intValue() != 0) {
                LogUtils.throwIllegalArgument("The android.media.metadata.DURATION key cannot be used to put a long");
                return;
            }
            metadataBuilder.bundle.putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    state.durationMs);
            if (art != null) {
                if (keyTypes.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                        && keyTypes.get(MediaMetadataCompat.METADATA_KEY_ALBUM_ART).intValue() != 2) {
                    LogUtils.throwIllegalArgument("The android.media.metadata.ALBUM_ART key cannot be used to put a Bitmap");
                    return;
                }
                metadataBuilder.bundle.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
            }

            MediaMetadataCompat metadata = new MediaMetadataCompat(metadataBuilder.bundle);
            SessionImpl impl = sessionHolder.impl;
            impl.metadata = metadata;
            Bundle bundle = metadata.t;
            // Convert to the framework metadata once and cache it.
            if (metadata.u == null) {
                MediaMetadata.Builder frameworkBuilder = new MediaMetadata.Builder();
                for (String key : bundle.keySet()) {
                    Integer type = keyTypes.get(key);
                    if (type == null) {
                        type = -1;
                    }
                    switch (type) {
                        case 0:
                            frameworkBuilder.putLong(key, bundle.getLong(key, 0L));
                            break;
                        case 1:
                            frameworkBuilder.putText(key, bundle.getCharSequence(key));
                            break;
                        case 2:
                            frameworkBuilder.putBitmap(key, (Bitmap) bundle.getParcelable(key));
                            break;
                        case 3:
                            frameworkBuilder.putRating(key, (Rating) bundle.getParcelable(key));
                            break;
                        default: {
                            Object value = bundle.get(key);
                            if (value == null || value instanceof CharSequence) {
                                frameworkBuilder.putText(key, (CharSequence) value);
                            } else if (value instanceof Long) {
                                frameworkBuilder.putLong(key, (Long) value);
                            } else if (value instanceof Bitmap) {
                                frameworkBuilder.putBitmap(key, (Bitmap) value);
                            } else if (value instanceof Rating) {
                                frameworkBuilder.putRating(key, (Rating) value);
                            }
                            break;
                        }
                    }
                }
                metadata.u = frameworkBuilder.build();
            }
            impl.session.setMetadata(metadata.u);
        }

        float speed = state.isPlaying ? 1.0f : 0.0f;
        long updatedAt = SystemClock.elapsedRealtime();
        PlaybackSnapshot lastSnapshot = lastPlaybackState;
        // Skip the update while the extrapolated position still matches within 1.5 s.
        boolean playbackUnchanged = false;
        if (lastSnapshot != null && !metadataChanged
                && lastSnapshot.playing == state.isPlaying
                && lastSnapshot.speed == speed) {
            long expectedPosition = lastSnapshot.positionMs;
            if (lastSnapshot.playing) {
                long elapsed = updatedAt - lastSnapshot.updatedAt;
                expectedPosition += (long) ((elapsed >= 0L ? elapsed : 0L) * lastSnapshot.speed);
            }
            playbackUnchanged = Math.abs(state.positionMs - expectedPosition) <= 1500L;
        }
        if (!playbackUnchanged) {
            lastPlaybackState = new PlaybackSnapshot(
                    state.isPlaying, state.positionMs, speed, updatedAt);
            int playbackState =
                    state.isPlaying
                            ? PlaybackStateCompat.STATE_PLAYING
                            : PlaybackStateCompat.STATE_PAUSED;
            long actions =
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE
                    | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_SEEK_TO;
            PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat(
                    playbackState,
                    state.positionMs,
                    0L,
                    speed,
                    actions,
                    0,
                    null,
                    updatedAt,
                    new ArrayList<>(),
                    -1L,
                    null);
            SessionImpl impl = sessionHolder.impl;
            impl.playbackState = playbackStateCompat;
            // Notify registered controller callbacks of the new state.
            synchronized (impl.lock) {
                for (int index = impl.callbacks.beginBroadcast() - 1; index >= 0; index--) {
                    PlaybackStateListener listener =
                            impl.callbacks.getBroadcastItem(index);
                    try {
                        listener.onPlaybackStateChanged(playbackStateCompat);
                    } catch (RemoteException e) {
                    }
                }
                impl.callbacks.finishBroadcast();
            }
            // Convert to the framework playback state once and cache it.
            if (playbackStateCompat.E == null) {
                PlaybackState.Builder stateBuilder = PlaybackStateApi.createBuilder();
                PlaybackStateApi.setState(stateBuilder, playbackStateCompat.t, playbackStateCompat.u,
                        playbackStateCompat.w, playbackStateCompat.A);
                PlaybackStateApi.setBufferedPosition(stateBuilder, playbackStateCompat.v);
                PlaybackStateApi.setActions(stateBuilder, playbackStateCompat.x);
                PlaybackStateApi.setErrorMessage(stateBuilder, playbackStateCompat.z);
                ArrayList customActions = playbackStateCompat.B;
                int count = customActions.size();
                for (int index = 0; index < count; index++) {
                    PlaybackStateCompat.CustomAction action =
                            (PlaybackStateCompat.CustomAction) customActions.get(index);
                    PlaybackState.CustomAction.Builder actionBuilder =
                            PlaybackStateApi.createCustomActionBuilder(action.t, action.u, action.v);
                    PlaybackStateApi.setCustomActionExtras(actionBuilder, action.w);
                    PlaybackStateApi.addCustomAction(stateBuilder, PlaybackStateApi.buildCustomAction(actionBuilder));
                }
                PlaybackStateApi.setActiveQueueItemId(stateBuilder, playbackStateCompat.C);
                PlaybackStateExtrasApi.setExtras(stateBuilder, playbackStateCompat.D);
                playbackStateCompat.E = PlaybackStateApi.build(stateBuilder);
            }
            impl.session.setPlaybackState(playbackStateCompat.E);
        }

        View overlayView = OverlayController.rootView;
        boolean showingDesktopLyric = overlayView != null
                && overlayView.getVisibility() == View.VISIBLE
                && OverlayController.hasOverlayPermission(this);
        String notificationKey = metadataKey
                + "|"
                + state.isPlaying
                + "|"
                + state.subtitle
                + "|"
                + state.timerActive
                + "|"
                + showingDesktopLyric;
        if (notificationKey.equals(lastNotificationKey)) {
            return;
        }
        lastNotificationKey = notificationKey;

        InstallPermissions.requestPermissions(this);

        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder builder = new NotificationBuilder(this, "playback");
        builder.notification.icon = R.drawable.ic_stat_note;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(state.title);
        builder.contentText = NotificationBuilder.limitCharSequenceLength(
                state.subtitle != null ? state.subtitle : state.artist);
        builder.subText = NotificationBuilder.limitCharSequenceLength(state.timerActive ? "定时关闭已开启" : null);
        builder.setLargeIcon(art);
        builder.contentIntent = openApp;
        builder.addAction(R.drawable.hp_ic_prev, "上一首", WidgetHelper.buildCommandPendingIntent(this, "previous"));
        builder.addAction(state.isPlaying ? R.drawable.hp_ic_pause : R.drawable.hp_ic_play,
                state.isPlaying ? "暂停" : "播放",
                WidgetHelper.buildCommandPendingIntent(this, "toggle"));
        builder.addAction(R.drawable.hp_ic_next, "下一首", WidgetHelper.buildCommandPendingIntent(this, "next"));
        if (showingDesktopLyric) {
            PendingIntent unlockPending = PendingIntent.getService(
                    this,
                    1,
                    new Intent(this, MediaPlaybackService.class)
                            .setAction("com.example.heartpulse.UNLOCK_DESKTOP_LYRIC"),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.hp_ic_lock_open, "解锁歌词", unlockPending);
        }
        MediaStyle style = new MediaStyle();
        style.mediaSessionToken = sessionHolder.impl.sessionToken;
        style.actionsInCompactView = new int[]{0, 1, 2};
        builder.setStyle(style);
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, state.isPlaying);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.showWhen = false;

        Notification notification = builder.build();
        if (state.isPlaying) {
            startForeground(1001, notification);
        } else {
            stopForeground(STOP_FOREGROUND_DETACH);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(1001, notification);
        }
    }

}
