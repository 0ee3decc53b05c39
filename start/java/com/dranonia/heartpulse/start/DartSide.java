package com.dranonia.heartpulse.start;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dranonia.heartpulse.DailyWidgetProvider;
import com.dranonia.heartpulse.LauncherAliasActivity;
import com.dranonia.heartpulse.MainActivity;
import com.dranonia.heartpulse.NowPlayingWidgetProvider;
import com.dranonia.heartpulse.ResonanceWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import keystore.AndroidKeyStoreProvider;

import unnamed.ChannelRegistry;
import unnamed.MethodCallData;
import unnamed.MethodCallHandler;
import unnamed.MethodResultSink;
import unnamed.OverlayController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side and the Android system around the app, under Robolectric. launch() opens the
 * app from its launcher entry (LauncherAliasActivity, which starts MainActivity); call() sends a
 * call to a channel and waits for its answer; every call the app sends to the Dart side is
 * printed and kept in invoked; result() answers the activity's pending request as the system's
 * picker, consent screen or permission dialog would; allow() turns on the switch of the settings
 * screen the app opened last; place() puts a widget on the home screen; tap() fires a
 * notification action or taps a view of the lyric overlay or of a placed widget. After each step
 * the services the app started are run and stopped as the system would, each activity it started
 * is printed, and each notification, the overlay and each placed widget are printed when new or
 * changed.
 */
public final class DartSide {
    /** One call from the app to the Dart side. */
    public static final class Invocation {
        public final String channel;
        public final String method;
        public final Object arguments;

        Invocation(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + "." + method + "(" + show(arguments) + ")";
        }
    }

    /** The answer to one call: success with a value, an error, or notImplemented. */
    public static final class Answer implements MethodResultSink {
        String call;
        public String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            code = errorCode;
            message = errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return "error".equals(kind) ? "error " + code + ": " + message
                    : "success".equals(kind) ? "success " + show(value) : String.valueOf(kind);
        }
    }

    public final PrintStream out;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Invocation> invoked = new ArrayList<>();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The activities the app started other than MainActivity, in order. */
    public final List<Intent> opened = new ArrayList<>();
    /** The placed widgets: id to name. */
    private final Map<Integer, String> widgets = new LinkedHashMap<>();
    private final ShadowAppWidgetManager widgetManager = shadowOf(AppWidgetManager.getInstance(app));
    private final Set<String> servedWavs = new HashSet<>();
    private Map<String, String> shown = new HashMap<>();
    /** The value of the last answer that came. */
    private Object lastValue;
    private final List<Answer> pending = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private int startId;

    private DartSide(PrintStream out) {
        this.out = out;
    }

    /**
     * Listens on every channel of the Dart side, then opens the app as the launcher does and
     * follows LauncherAliasActivity into the MainActivity it starts.
     */
    public static DartSide launch(PrintStream out) {
        DartSide dart = new DartSide(out);
        // The device's keystore, which Robolectric lacks.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        // Every device has an ANDROID_ID: 64 random bits in hex.
        Settings.Secure.putString(dart.app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new Random().nextLong()));
        // FileProvider caches each authority's folders in a static map, which outlives the app
        // data folder of an earlier launch in the same JVM.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (String name : MainActivity.CHANNEL_NAMES) {
            ChannelRegistry.INSTANCE.dartHandlers.put(name, dart.new Listener(name));
        }
        ActivityController<LauncherAliasActivity> alias = Robolectric.buildActivity(LauncherAliasActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent started = shadowOf(alias.get()).getNextStartedActivity();
        out.println("launcher: LauncherAliasActivity started " + (started == null ? null : started.getComponent().getShortClassName())
                + ", finishing=" + alias.get().isFinishing());
        dart.controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        dart.activity = dart.controller.get();
        out.println("launcher: MainActivity resumed; channels " + ChannelRegistry.INSTANCE.handlers.keySet());
        dart.settle();
        return dart;
    }

    /** The Dart side's handler on one channel: prints and keeps each call, answers null. */
    final class Listener implements MethodCallHandler {
        final String channel;

        Listener(String channel) {
            this.channel = channel;
        }

        @Override
        public void onMethodCall(MethodCallData call, MethodResultSink result) {
            Invocation invocation = new Invocation(channel, call.method, call.arguments);
            invoked.add(invocation);
            out.println("  app -> dart: " + invocation);
            result.success(null);
        }
    }

    /**
     * Sends a call from the Dart side and waits, up to 30 s, for its answer, running the main
     * looper meanwhile. A call that is still unanswered when the app has asked the system for
     * something (an activity for a result, a permission, which is one too) stays pending: its answer is printed when
     * it comes. A channel name without a slash gets the "heartpulse/" prefix. A WAV file named by
     * the call's path is served to the app's decoder first.
     */
    public Answer call(String channel, String method, Object arguments) {
        String name = channel.contains("/") ? channel : "heartpulse/" + channel;
        Answer answer = new Answer();
        answer.call = name + "." + method + "(" + show(arguments) + ")";
        if (arguments instanceof Map && ((Map<?, ?>) arguments).get("path") instanceof String) {
            serveWav(new File((String) ((Map<?, ?>) arguments).get("path")));
        }
        ChannelRegistry.INSTANCE.send(name, new MethodCallData(method, arguments), answer);
        await(answer);
        if (answer.kind == null) {
            pending.add(answer);
            out.println(answer.call + " => pending");
        } else {
            out.println(answer.call + " => " + answer);
            lastValue = answer.value;
        }
        settle();
        return answer;
    }

    /**
     * Answers the activity's request with that code: a pending permission request is granted for
     * RESULT_OK and denied otherwise; any other request gets the result with the URIs (several as
     * ClipData, one as data) or, for RESULT_OK without URIs, a data Intent: for the screen-capture
     * consent it holds the system's projection token, else it is empty.
     */
    public void result(int requestCode, int resultCode, List<Uri> uris) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        do {
            started = shadow.getNextStartedActivityForResult();
        } while (started != null && started.requestCode != requestCode);
        ShadowActivity.PermissionsRequest permissions = shadow.getLastRequestedPermission();
        if (permissions != null && permissions.requestCode == requestCode) {
            boolean granted = resultCode == Activity.RESULT_OK;
            if (granted) {
                shadowOf(app).grantPermissions(permissions.requestedPermissions);
            }
            int[] grants = new int[permissions.requestedPermissions.length];
            Arrays.fill(grants, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            out.println("system: permission " + Arrays.toString(permissions.requestedPermissions) + (granted ? " granted" : " denied"));
            activity.onRequestPermissionsResult(requestCode, permissions.requestedPermissions, grants);
        } else {
            Intent data = null;
            if (uris.size() == 1) {
                data = new Intent().setData(uris.get(0)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (uris.size() > 1) {
                ClipData clip = ClipData.newRawUri(null, uris.get(0));
                for (int i = 1; i < uris.size(); i++) {
                    clip.addItem(new ClipData.Item(uris.get(i)));
                }
                data = new Intent();
                data.setClipData(clip);
            } else if (resultCode == Activity.RESULT_OK) {
                data = new Intent();
                MediaProjectionManager projections = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (started != null && started.intent.filterEquals(projections.createScreenCaptureIntent())) {
                    data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection());
                }
            }
            out.println("system: result for request " + requestCode + ": " + resultCode + " " + uris);
            activity.onActivityResult(requestCode, resultCode, data);
        }
        settle();
    }

    /**
     * Taps the action with that title on a notification the app shows, else the view of the
     * overlay (while it takes touches) with that content description or text, else the view of a
     * placed widget with that id's entry name.
     */
    public void tap(String title) throws Exception {
        for (Notification notification : notifications()) {
            if (notification.actions == null) {
                continue;
            }
            for (Notification.Action action : notification.actions) {
                if (title.equals(String.valueOf(action.title))) {
                    out.println("user: taps " + title);
                    action.actionIntent.send();
                    settle();
                    return;
                }
            }
        }
        View overlay = OverlayController.rootView;
        View view = overlay == null || locked(overlay) ? null : find(overlay, title);
        int id = app.getResources().getIdentifier(title, "id", app.getPackageName());
        for (Iterator<Integer> it = widgets.keySet().iterator(); view == null && id != 0 && it.hasNext(); ) {
            view = widgetManager.getViewFor(it.next()).findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("nothing to tap named " + title);
        }
        out.println("user: taps " + title);
        if (view.isClickable() || view.getRootView() != overlay) {
            view.performClick();
        } else {
            // An overlay view that takes no clicks (a lyric line) hands the touch on to the overlay's own handling.
            long now = SystemClock.uptimeMillis();
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        settle();
    }

    /** True while the overlay's window lets touches through to the windows below. */
    private static boolean locked(View overlay) {
        return (((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** The shown view under root with that content description or text. */
    private static View find(View root, String title) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (title.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The user turns on (or off) the switch of the settings screen the app opened last: drawing
     * over other apps, or installing unknown apps.
     */
    public void allow(boolean on) {
        for (int i = opened.size() - 1; i >= 0; i--) {
            String action = opened.get(i).getAction();
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
                ShadowSettings.setCanDrawOverlays(on);
            } else if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
                shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(on);
            } else {
                continue;
            }
            out.println("user: " + (on ? "allows" : "disallows") + " in " + action);
            settle();
            return;
        }
        throw new IllegalStateException("no settings screen with a switch was opened");
    }

    /** The user places a widget (now_playing, resonance or daily); the system runs its provider's onUpdate. */
    public void place(String name) {
        Map<String, Class<? extends AppWidgetProvider>> providers = Map.of("now_playing", NowPlayingWidgetProvider.class,
                "resonance", ResonanceWidgetProvider.class, "daily", DailyWidgetProvider.class);
        int layout = app.getResources().getIdentifier("hp_widget_" + name, "layout", app.getPackageName());
        widgets.put(widgetManager.createWidget(providers.get(name), layout), name);
        out.println("user: places widget " + name);
        settle();
    }

    /**
     * Runs the system (runSystem), then collects the pending answers that come, and prints the
     * notifications, the overlay and the placed widgets where they are new or changed.
     */
    public void settle() {
        runSystem();
        for (Iterator<Answer> it = pending.iterator(); it.hasNext(); ) {
            Answer answer = it.next();
            await(answer);
            if (answer.kind != null) {
                it.remove();
                out.println(answer.call + " answered => " + answer);
                lastValue = answer.value;
            }
        }
        printScreen();
    }

    /**
     * Runs the system until the answer comes, up to 30 s, or until the app waits on the system for
     * an activity's result.
     */
    private void await(Answer answer) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (answer.kind == null && System.currentTimeMillis() < deadline) {
            runSystem();
            if (answer.kind == null && pendingElsewhere()) {
                break;
            }
            if (answer.kind == null) {
                sleep();
            }
        }
    }

    /**
     * Runs the main looper, hands each start of MainActivity to the running one (it is singleTop),
     * prints each other activity the app started, starts or re-delivers each service the app
     * started and destroys each one that was stopped.
     */
    private void runSystem() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    out.println("system: new intent for MainActivity " + intent.getExtras());
                    controller.newIntent(new Intent(intent));
                } else {
                    opened.add(intent);
                    out.println("system: opens " + (intent.getAction() == null ? intent.getComponent() : intent.getAction())
                            + (intent.getData() == null ? "" : " " + intent.getData()));
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                changed = true;
                startService(intent);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                changed = true;
                destroyService(intent.getComponent().getClassName());
            }
            for (Iterator<Map.Entry<Class<?>, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Class<?>, ServiceController<? extends Service>> entry = it.next();
                if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                    changed = true;
                    it.remove();
                    entry.getValue().destroy();
                    out.println("system: " + entry.getKey().getSimpleName() + " stopped itself and was destroyed");
                }
            }
            if (!changed) {
                break;
            }
        }
    }

    /** True while the app waits on the system for an activity's result (a permission request is one). */
    private boolean pendingElsewhere() {
        ShadowActivity shadow = shadowOf(activity);
        // A plain start is recorded with request code -1 (0 from a PendingIntent): no result is awaited.
        while (shadow.peekNextStartedActivityForResult() != null && shadow.peekNextStartedActivityForResult().requestCode <= 0) {
            shadow.getNextStartedActivityForResult();
        }
        return shadow.peekNextStartedActivityForResult() != null;
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
                out.println("system: created " + type.getSimpleName());
            }
            out.println("system: start " + type.getSimpleName() + (intent.getAction() == null ? "" : " action " + intent.getAction()));
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void destroyService(String className) {
        for (Iterator<Map.Entry<Class<?>, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Class<?>, ServiceController<? extends Service>> entry = it.next();
            if (entry.getKey().getName().equals(className)) {
                it.remove();
                entry.getValue().destroy();
                out.println("system: stopped and destroyed " + entry.getKey().getSimpleName());
            }
        }
    }

    /** The notifications the app shows: those posted, and each running service's foreground one. */
    public List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = new ArrayList<>(shadowOf(manager).getAllNotifications());
        for (ServiceController<? extends Service> service : services.values()) {
            Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
            if (foreground != null && !shadowOf(service.get()).isForegroundStopped() && !all.contains(foreground)) {
                all.add(foreground);
            }
        }
        return all;
    }

    /**
     * Prints the notifications, the lyric overlay window and each placed widget's texts where they
     * are new or changed, and what was removed.
     */
    private void printScreen() {
        Map<String, String> now = new LinkedHashMap<>();
        for (Notification notification : notifications()) {
            StringBuilder text = new StringBuilder()
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (notification.actions != null) {
                text.append(" | actions");
                for (Notification.Action action : notification.actions) {
                    text.append(" [").append(action.title).append(']');
                }
            }
            now.put("notification (" + notification.getChannelId() + ")", text.toString());
        }
        View overlay = OverlayController.rootView;
        if (overlay != null) {
            now.put("overlay", (overlay.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + (locked(overlay) ? ", locked" : "")
                    + (OverlayController.controlsLayout.getVisibility() == View.VISIBLE ? ", controls shown " : " ")
                    + texts(overlay, new ArrayList<>()));
        }
        for (Map.Entry<Integer, String> widget : widgets.entrySet()) {
            now.put("widget " + widget.getValue() + " #" + widget.getKey(),
                    texts(widgetManager.getViewFor(widget.getKey()), new ArrayList<>()).toString());
        }
        for (Map.Entry<String, String> item : now.entrySet()) {
            if (!item.getValue().equals(shown.get(item.getKey()))) {
                out.println(item.getKey() + ": " + item.getValue());
            }
        }
        for (String gone : shown.keySet()) {
            if (!now.containsKey(gone)) {
                out.println(gone + ": removed");
            }
        }
        shown = now;
    }

    /** The texts of the shown TextViews under view, a selected one (the overlay's active line) in brackets. */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            texts.add(view.isSelected() ? "[" + text + "]" : text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Plays one line of a calls file: a channel call, a result for a pending request, a tap, an allow or a widget. */
    public void play(JSONObject line) throws Exception {
        if (line.has("channel")) {
            Object args = line.has("args") ? toJava(line.get("args")) : null;
            if (args instanceof Map) {
                for (Map.Entry<String, Object> arg : ((Map<String, Object>) args).entrySet()) {
                    if (arg.getValue() instanceof String && ((String) arg.getValue()).startsWith("$answer")) {
                        arg.setValue(fromLastAnswer((String) arg.getValue()));
                    }
                }
            }
            call(line.getString("channel"), line.getString("method"), args);
        } else if (line.has("result")) {
            JSONObject result = line.getJSONObject("result");
            List<Uri> uris = new ArrayList<>();
            JSONArray list = result.optJSONArray("uris");
            for (int i = 0; list != null && i < list.length(); i++) {
                String uri = list.getString(i);
                uris.add(uri.contains(":") ? Uri.parse(uri) : Uri.fromFile(new File(uri).getAbsoluteFile()));
            }
            result(result.getInt("requestCode"), result.getInt("resultCode"), uris);
        } else if (line.has("tap")) {
            tap(line.getString("tap"));
        } else if (line.has("allow")) {
            allow(line.getBoolean("allow"));
        } else if (line.has("widget")) {
            place(line.getString("widget"));
        } else {
            throw new IllegalArgumentException("unknown line " + line);
        }
    }

    /**
     * The part of the last answer's value that "$answer" followed by steps ("[0]" an item of a
     * list, ".path" a value of a map) names, as the Dart side passes on what it got.
     */
    private Object fromLastAnswer(String expression) {
        Object value = lastValue;
        Matcher step = Pattern.compile("\\[(\\d+)]|\\.(\\w+)").matcher(expression.substring("$answer".length()));
        while (step.find()) {
            value = step.group(1) != null ? ((List<?>) value).get(Integer.parseInt(step.group(1))) : ((Map<?, ?>) value).get(step.group(2));
        }
        return value;
    }

    /**
     * Plays the device's extractor for a WAV file: serves its PCM as the file's track, which the
     * pass-through raw decoder hands on. Anything else is left alone.
     */
    private void serveWav(File file) {
        try {
            if (!file.isFile() || servedWavs.contains(file.getPath())) {
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length < 12 || !new String(bytes, 0, 4).equals("RIFF") || !new String(bytes, 8, 4).equals("WAVE")) {
                return;
            }
            int channels = 0;
            int rate = 0;
            for (int at = 12, size; at + 8 <= bytes.length; at += 8 + size + (size & 1)) {
                size = wav.getInt(at + 4);
                String chunk = new String(bytes, at, 4);
                if (chunk.equals("fmt ")) {
                    channels = wav.getShort(at + 10);
                    rate = wav.getInt(at + 12);
                } else if (chunk.equals("data")) {
                    ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), MediaFormat.createAudioFormat(
                            "audio/raw", rate, channels), Arrays.copyOfRange(bytes, at + 8, Math.min(bytes.length, at + 8 + size)));
                    ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, pcm) -> pcm.put(in)));
                    servedWavs.add(file.getPath());
                    return;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The system's screen-capture token, as the consent screen hands it back: it keeps the
     * callbacks the app's MediaProjection registers and tells them when the projection stops.
     */
    static final class Projection extends Binder implements IMediaProjection {
        private final List<IMediaProjectionCallback> callbacks = new ArrayList<>();

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return this;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void start(IMediaProjectionCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void stop() throws RemoteException {
            for (IMediaProjectionCallback callback : new ArrayList<>(callbacks)) {
                callback.onStop();
            }
            callbacks.clear();
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    /** JSON values as the Dart side's codec hands them over: Map, List, Integer, Long, Double, String, Boolean. */
    public static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** A value as printed: arrays by their first items and length, everything else by toString. */
    public static String show(Object value) {
        if (value instanceof float[]) {
            float[] samples = (float[]) value;
            return "float[" + samples.length + "] " + Arrays.toString(Arrays.copyOf(samples, Math.min(6, samples.length)));
        }
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        return String.valueOf(value);
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
