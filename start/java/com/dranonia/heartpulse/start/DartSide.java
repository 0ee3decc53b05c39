package com.dranonia.heartpulse.start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dranonia.heartpulse.LauncherAliasActivity;
import com.dranonia.heartpulse.MainActivity;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import keystore.AndroidKeyStoreProvider;

import unnamed.ChannelRegistry;
import unnamed.MethodCallData;
import unnamed.MethodCallHandler;
import unnamed.MethodResultSink;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side and the Android system around the app, under Robolectric. launch() opens the
 * app from its launcher entry (LauncherAliasActivity, which starts MainActivity); call() sends a
 * call to a channel and waits for its answer; every call the app sends to the Dart side is
 * printed and kept in invoked; result() answers the activity's pending request as the system's
 * picker, consent screen or permission dialog would; tap() fires a notification action. After
 * each step the services the app started are run and stopped as the system would, and each
 * notification that is new or changed is printed.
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
    private final Map<String, String> shownNotifications = new HashMap<>();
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
     * it comes. A channel name without a slash gets the "heartpulse/" prefix.
     */
    public Answer call(String channel, String method, Object arguments) {
        String name = channel.contains("/") ? channel : "heartpulse/" + channel;
        Answer answer = new Answer();
        answer.call = name + "." + method + "(" + show(arguments) + ")";
        ChannelRegistry.INSTANCE.send(name, new MethodCallData(method, arguments), answer);
        long deadline = System.currentTimeMillis() + 30_000;
        while (answer.kind == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.kind == null && pendingElsewhere()) {
                break;
            }
            if (answer.kind == null) {
                sleep();
            }
        }
        if (answer.kind == null) {
            pending.add(answer);
            out.println(answer.call + " => pending");
        } else {
            out.println(answer.call + " => " + answer);
        }
        settle();
        return answer;
    }

    /**
     * Answers the activity's request with that code: a pending permission request is granted for
     * RESULT_OK and denied otherwise; any other request gets the result with the URIs (several as
     * ClipData, one as data) or, for RESULT_OK without URIs, an empty data Intent.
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
            }
            out.println("system: result for request " + requestCode + ": " + resultCode + " " + uris);
            activity.onActivityResult(requestCode, resultCode, data);
        }
        settle();
    }

    /** Taps the action with that title on a notification the app shows. */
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
        throw new IllegalStateException("no notification action " + title);
    }

    /**
     * Runs the main looper, hands each start of MainActivity to the running one (it is singleTop),
     * starts or re-delivers each service the app started, destroys each one that was stopped, and
     * prints the notifications that are new or changed.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        for (Iterator<Answer> it = pending.iterator(); it.hasNext(); ) {
            Answer answer = it.next();
            while (answer.kind == null && !pendingElsewhere() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
            if (answer.kind != null) {
                it.remove();
                out.println(answer.call + " answered => " + answer);
            }
        }
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(app).peekNextStartedActivity()) != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                changed = true;
                shadowOf(app).getNextStartedActivity();
                out.println("system: new intent for MainActivity " + intent.getExtras());
                controller.newIntent(new Intent(intent));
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
        printNotifications();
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

    private void printNotifications() {
        for (Notification notification : notifications()) {
            String channel = notification.getChannelId();
            StringBuilder text = new StringBuilder()
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (notification.actions != null) {
                text.append(" | actions");
                for (Notification.Action action : notification.actions) {
                    text.append(" [").append(action.title).append(']');
                }
            }
            if (!text.toString().equals(shownNotifications.put(channel, text.toString()))) {
                out.println("notification (" + channel + "): " + text);
            }
        }
    }

    /** Plays one line of a calls file: a channel call, a result for a pending request, or a tap. */
    public void play(JSONObject line) throws Exception {
        if (line.has("channel")) {
            Object args = line.has("args") ? toJava(line.get("args")) : null;
            call(line.getString("channel"), line.getString("method"), args);
        } else if (line.has("result")) {
            JSONObject result = line.getJSONObject("result");
            List<Uri> uris = new ArrayList<>();
            JSONArray list = result.optJSONArray("uris");
            for (int i = 0; list != null && i < list.length(); i++) {
                uris.add(Uri.parse(list.getString(i)));
            }
            result(result.getInt("requestCode"), result.getInt("resultCode"), uris);
        } else if (line.has("tap")) {
            tap(line.getString("tap"));
        } else {
            throw new IllegalArgumentException("unknown line " + line);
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
