/*
 * Dispatches the activity's method-channel calls to Android platform work. The handlerId given at
 * construction picks one branch, and that branch then switches on the method name. The branches
 * cover a desktop lyric overlay window, an encrypted device hash, media saving and sharing, screen
 * recording, voice sessions, audio decoding, transliteration, now-playing state, APK install and
 * storage queries, launcher icon aliases, snapshots and deep links, crash diagnostics, power-save
 * state and a document picker. Much of this shares static state kept in OverlayController,
 * ScreenRecorder, VoiceSessionService and PlaybackStateHolder. Most methods reply at once. Slow or
 * user-driven ones cast the sink to MethodResultWrapper and leave it to a task on
 * activity.executor, or park it in a static or activity field to be answered later.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.dranonia.heartpulse.MainActivity;
import com.dranonia.heartpulse.MediaPlaybackService;
import com.dranonia.heartpulse.R;
import com.dranonia.heartpulse.ScreenRecordService;
import com.dranonia.heartpulse.VoiceSessionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

/**
 * Handles the method-channel calls of the main activity; {@code handlerId} selects which channel
 * this instance serves.
 */
public final class MethodChannelRouter implements MethodCallHandler {
    /**
     * Fixed at construction and checked on every call. Values 0 to 13 select a branch of
     * onMethodCall, and any other value falls to the file-picker default branch.
     */
    public final int handlerId;
    /**
     * Serves as the Context or Activity for most branches. Overlay, voice and diagnostics work
     * uses its application context instead.
     */
    public final MainActivity activity;

    public MethodChannelRouter(MainActivity mainActivity, int i) {
        this.handlerId = i;
        this.activity = mainActivity;
    }

    /**
     * Dispatches by handlerId and then by method name. A method name the selected branch does not
     * know is answered with notImplemented.
     */
    @Override
    public final void onMethodCall(MethodCallData methodCallData, MethodResultSink methodResultSink) {
        switch (this.handlerId) {
            // Desktop lyric overlay. The window, its views and its layout params live in static
            // OverlayController fields, so every call here acts on the one overlay built by
            // "show".
            case 0:
                Context context = this.activity;
                switch (methodCallData.method) {
                    case "updatePlaying":
                        Boolean playingArgument = (Boolean) methodCallData.argument("isPlaying");
                        // A missing or null "isPlaying" argument counts as false, so the toggle
                        // then shows the play icon.
                        boolean playing = playingArgument != null ? playingArgument.booleanValue() : false;
                        // controlsLayout stays null until "show" has built the window. Before that
                        // the call changes nothing but still replies success.
                        View view = OverlayController.controlsLayout;
                        if (view != null) {
                            ImageView toggleButton = (ImageButton) view.findViewWithTag("toggle");
                            if (toggleButton != null) {
                                toggleButton.setImageResource(playing ? R.drawable.hp_ic_pause : R.drawable.hp_ic_play);
                            }
                        }
                        methodResultSink.success(null);
                        return;
                    case "setHiddenForForeground":
                        Boolean hiddenArgument = (Boolean) methodCallData.argument("hidden");
                        // A missing "hidden" argument counts as false, so the overlay is made
                        // visible.
                        boolean hidden = hiddenArgument != null ? hiddenArgument.booleanValue() : false;
                        View view2 = OverlayController.rootView;
                        if (view2 != null) {
                            // updateLayout runs even when no overlay view exists.
                            view2.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                        OverlayController.updateLayout();
                        methodResultSink.success(null);
                        return;
                    // Stores the current lyric text, the line list and the highlighted index, then
                    // redraws if the overlay exists. If no overlay exists, the stored values are
                    // picked up when "show" calls refreshText.
                    case "updateLine":
                        String rawLine = (String) methodCallData.argument("line");
                        List lines = (List) methodCallData.argument("lines");
                        Integer activeIndex = (Integer) methodCallData.argument("activeIndex");
                        EmptyList emptyList = EmptyList.INSTANCE;
                        String line = "";
                        // A null or blank line becomes the empty string. For example, "   " ends
                        // up as "" and not as null.
                        if (rawLine != null) {
                            if (StringsKt.isBlank(rawLine)) {
                                rawLine = null;
                            }
                            if (rawLine != null) {
                                line = rawLine;
                            }
                        }
                        OverlayController.currentLine = line;
                        // An empty line forces an empty list whatever "lines" holds. For example,
                        // line "" with lines ["a","b"] stores the empty list.
                        OverlayController.lines = line.length() == 0 || lines == null ? emptyList : lines;
                        // A missing activeIndex defaults to 0. No range check against the list
                        // size happens here.
                        OverlayController.activeIndex = activeIndex != null ? activeIndex.intValue() : 0;
                        View rootView = OverlayController.rootView;
                        if (rootView != null) {
                            // Redraws only when a root view is attached. Its own context is used
                            // for the text refresh.
                            Context viewContext = rootView.getContext();
                            if (viewContext != null) {
                                OverlayController.refreshText(viewContext);
                            }
                        }
                        methodResultSink.success(null);
                        return;
                    case "hide":
                        // The reply is success no matter whether an overlay was showing.
                        OverlayController.hide();
                        methodResultSink.success(null);
                        return;
                    // Replies false without overlay permission. It replies true without rebuilding
                    // when a root view already exists, and otherwise builds, adds and registers a
                    // new overlay window.
                    case "show":
                        boolean hasPermission;
                        if (!Settings.canDrawOverlays(context)) {
                            hasPermission = false;
                        } else if (OverlayController.rootView != null) {
                            hasPermission = true;
                        } else {
                            // The overlay is built on the application context, which is kept in
                            // OverlayController.appContext together with the window manager it
                            // came from.
                            Context applicationContext = context.getApplicationContext();
                            OverlayController.appContext = applicationContext;
                            WindowManager windowManager = (WindowManager) applicationContext.getSystemService("window");
                            // The same "hp_desktop_lyric" preferences hold the position "y" and
                            // "alpha" read below, and the style values that "style" reports.
                            SharedPreferences prefs = applicationContext.getSharedPreferences("hp_desktop_lyric", Context.MODE_PRIVATE);
                            // The outer vertical container holds the text container first and the
                            // control row second. It gets the drag and layout listeners and
                            // becomes rootView.
                            LinearLayout linearLayout = new LinearLayout(applicationContext);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            // Padding is 10dp on the sides and 6dp on top and bottom, each
                            // converted to pixels for the current density.
                            int padding = OverlayController.dp(applicationContext, 10);
                            linearLayout.setPadding(padding, OverlayController.dp(applicationContext, 6), padding, OverlayController.dp(applicationContext, 6));
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(OverlayController.dp(applicationContext, 14));
                            // The background is black with alpha 165 of 255, which is about 65%
                            // opaque, and has a 14dp corner radius.
                            gradientDrawable.setColor(Color.argb(165, 0, 0, 0));
                            linearLayout.setBackground(gradientDrawable);
                            // The text container is stored as OverlayController.textLayout, where
                            // refreshText fills it with the lyric lines.
                            LinearLayout linearLayout2 = new LinearLayout(applicationContext);
                            linearLayout2.setOrientation(LinearLayout.VERTICAL);
                            linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                            // The -2 values are LayoutParams.WRAP_CONTENT for both width and
                            // height.
                            linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-2, -2));
                            LinearLayout linearLayout3 = new LinearLayout(applicationContext);
                            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout3.setGravity(Gravity.CENTER);
                            // The control row (previous, toggle, next, lock) starts gone.
                            // Only the toggle button carries the "toggle" tag that updatePlaying
                            // looks up.
                            linearLayout3.setVisibility(View.GONE);
                            linearLayout3.addView(OverlayController.createButton(applicationContext, R.drawable.hp_ic_prev, "previous", null, new OverlayButtonClickListener(4, applicationContext, "previous")));
                            linearLayout3.addView(OverlayController.createButton(applicationContext, R.drawable.hp_ic_play, "toggle", "toggle", new OverlayButtonClickListener(4, applicationContext, "toggle")));
                            linearLayout3.addView(OverlayController.createButton(applicationContext, R.drawable.hp_ic_next, "next", null, new OverlayButtonClickListener(4, applicationContext, "next")));
                            linearLayout3.addView(OverlayController.createButton(applicationContext, R.drawable.hp_ic_lock, "\u9501\u5b9a\u6b4c\u8bcd\uff0c\u89e6\u6478\u7a7f\u900f\u5230\u4e0b\u9762", null, new WidgetRemoteViewsFactory(applicationContext, 1)));
                            linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-2, -2));
                            // A 16dp margin in pixels. It sets both the window width reduction and
                            // the x offset, so the window sits centered with equal gaps on both
                            // sides.
                            int dp = OverlayController.dp(applicationContext, 16);
                            // The window width is the screen width minus a 16dp margin on each
                            // side. For example, 1080px at density 3.0 gives 1080 - 96 = 984px.
                            // TYPE_APPLICATION_OVERLAY is required from API 26. The locked value adds
                            // FLAG_NOT_TOUCHABLE, so touches pass through to the windows below.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(OverlayController.screenMetrics(applicationContext).widthPixels - (dp * 2), WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | (OverlayController.isLocked(applicationContext) ? WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : 0), PixelFormat.TRANSLUCENT);
                            // With TOP|START gravity, x and y are offsets from the top-left corner
                            // of the screen.
                            layoutParams.gravity = Gravity.TOP | Gravity.START;
                            layoutParams.x = dp;
                            // The saved vertical position is restored, with 190dp as the default.
                            // Saved alpha is a percentage, so the default of 100 gives 1.0 and a
                            // stored 65 gives 0.65.
                            layoutParams.y = prefs.getInt("y", OverlayController.dp(applicationContext, 190));
                            layoutParams.alpha = ((float) prefs.getInt("alpha", 100)) / 100.0f;
                            // The drag listener is given the same params object, the window
                            // manager and the control row, which lets it change the live window
                            // without looking them up.
                            linearLayout.setOnTouchListener(new OverlayDragListener(layoutParams, applicationContext, linearLayout3, windowManager));
                            linearLayout.addOnLayoutChangeListener(new OverlayLayoutListener(applicationContext));
                            // The view is added before any static field is set. If addView throws,
                            // rootView stays null and a later "show" tries again from scratch.
                            windowManager.addView(linearLayout, layoutParams);
                            // The configuration callback is registered at most once per process.
                            // componentCallbacks is checked and kept statically, so a "show" after
                            // "hide" reuses the existing registration.
                            if (OverlayController.componentCallbacks == null) {
                                OverlayConfigListener componentCallbacks2 = new OverlayConfigListener(applicationContext);
                                applicationContext.getApplicationContext().registerComponentCallbacks(componentCallbacks2);
                                OverlayController.componentCallbacks = componentCallbacks2;
                            }
                            // These statics are what updatePlaying, setHiddenForForeground,
                            // updateLine and hide act on afterwards.
                            OverlayController.windowManager = windowManager;
                            OverlayController.rootView = linearLayout;
                            OverlayController.textLayout = linearLayout2;
                            OverlayController.controlsLayout = linearLayout3;
                            OverlayController.layoutParams = layoutParams;
                            // These calls run only after the statics are set, because they read
                            // rootView, textLayout, controlsLayout and layoutParams from
                            // OverlayController.
                            OverlayController.refreshText(applicationContext);
                            OverlayController.applyLockState(OverlayController.isLocked(applicationContext));
                            OverlayController.updateLayout();
                            hasPermission = true;
                        }
                        methodResultSink.success(Boolean.valueOf(hasPermission));
                        return;
                    // Reports the stored style with defaults: font 20sp, alpha 100%, color -1
                    // (opaque white as an ARGB int) and 1 line. It also reports the lock state,
                    // the screen height in dp and whether the overlay is showing.
                    case "style":
                        Context applicationContext2 = context.getApplicationContext();
                        SharedPreferences prefs2 = applicationContext2.getSharedPreferences("hp_desktop_lyric", Context.MODE_PRIVATE);
                        DisplayMetrics displayMetrics = applicationContext2.getResources().getDisplayMetrics();
                        // screenHeightDp is the pixel height divided by density. For example,
                        // 2400px at density 3.0 gives 800.0. "showing" is true exactly when a root
                        // view exists.
                        Map mapOf = MapUtilKt.mapOf(new CoverEntry("fontSp", Integer.valueOf(prefs2.getInt("font_sp", 20))), new CoverEntry("alphaPercent", Integer.valueOf(prefs2.getInt("alpha", 100))), new CoverEntry("color", Integer.valueOf(prefs2.getInt("color", -1))), new CoverEntry("locked", Boolean.valueOf(OverlayController.isLocked(applicationContext2))), new CoverEntry("lines", Integer.valueOf(prefs2.getInt("lines", 1))), new CoverEntry("screenHeightDp", Double.valueOf((double) (OverlayController.screenMetrics(applicationContext2).heightPixels / displayMetrics.density))), new CoverEntry("showing", Boolean.valueOf(OverlayController.rootView != null)));
                        methodResultSink.success(mapOf);
                        return;
                    case "hasPermission":
                        methodResultSink.success(Boolean.valueOf(Settings.canDrawOverlays(context)));
                        return;
                    // Opens the system screen for granting overlay permission to this package and
                    // replies at once. The reply does not carry the user's choice, so the caller
                    // has to ask "hasPermission" again.
                    case "requestPermission":
                        // FLAG_ACTIVITY_NEW_TASK is added because the start goes through a plain
                        // Context reference.
                        Intent addFlags = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(addFlags);
                        methodResultSink.success(null);
                        return;
                    case "setStyle":
                        // Each argument is passed as a boxed value that is null when absent, so
                        // applyStyle receives nulls for any style fields the caller left out.
                        OverlayController.applyStyle(context, (Integer) methodCallData.argument("fontSp"), (Integer) methodCallData.argument("alphaPercent"), (Integer) methodCallData.argument("color"), (Boolean) methodCallData.argument("locked"), (Integer) methodCallData.argument("lines"));
                        methodResultSink.success(null);
                        return;
                    case "openAppDetails":
                        Intent addFlags2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A failure to open the app details screen is swallowed, and the caller
                        // still gets success.
                        try {
                            context.startActivity(addFlags2);
                        } catch (Throwable unused) {
                        }
                        methodResultSink.success(null);
                        return;
                    default:
                        methodResultSink.notImplemented();
                        return;
                }
            // Device hash storage. The hash is kept AES-GCM encrypted under
            // DeviceIdentity.secretKey() in the "hp_device_identity" preferences as "hash_ct". The
            // "ssaid_consumed" flag controls whether ANDROID_ID may still be used to derive one.
            case 1:
                Context context2 = this.activity;
                boolean areEqual = EqualityUtil.areEqual(methodCallData.method, "readDeviceHash");
                String store = null;
                String hash = null;
                // Every name other than "readDeviceHash" is handled inside this block. The read
                // path continues after it.
                if (!areEqual) {
                    if (EqualityUtil.areEqual(methodCallData.method, "writeDeviceHash")) {
                        String value = (String) methodCallData.argument("value");
                        // A null or empty value writes nothing, but the caller still gets success.
                        if (!(value == null || value.length() == 0)) {
                            try {
                                // A fresh cipher is made per call. It is initialised without
                                // parameters, so the provider picks the IV, which is read back
                                // with getIV after encryption.
                                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                cipher.init(Cipher.ENCRYPT_MODE, DeviceIdentity.secretKey());
                                byte[] bytes = value.getBytes(Charsets.UTF_8);
                                byte[] doFinal = cipher.doFinal(bytes);
                                byte[] iv = cipher.getIV();
                                // The blob is laid out as the IV followed by the ciphertext. The
                                // read path takes the first 12 bytes as the IV. The stored string has no line breaks.
                                byte[] copyOf = Arrays.copyOf(iv, iv.length + doFinal.length);
                                System.arraycopy(doFinal, 0, copyOf, iv.length, doFinal.length);
                                store = Base64.encodeToString(copyOf, Base64.NO_WRAP);
                            } catch (Throwable unused2) {
                            }
                            // store stays null when any encryption step throws, and then neither
                            // the ciphertext nor the flag is written.
                            if (store != null) {
                                SharedPreferences prefs3 = context2.getSharedPreferences("hp_device_identity", Context.MODE_PRIVATE);
                                // Writing a hash also sets ssaid_consumed, so later reads never
                                // fall back to deriving from ANDROID_ID.
                                prefs3.edit().putString("hash_ct", store).putBoolean("ssaid_consumed", true).apply();
                            }
                        }
                        methodResultSink.success(null);
                        return;
                    } else if (EqualityUtil.areEqual(methodCallData.method, "deleteDeviceHash")) {
                        SharedPreferences prefs4 = context2.getSharedPreferences("hp_device_identity", Context.MODE_PRIVATE);
                        prefs4.edit().remove("hash_ct").putBoolean("ssaid_consumed", true).apply();
                        methodResultSink.success(null);
                        return;
                    } else {
                        methodResultSink.notImplemented();
                        return;
                    }
                }
                // Read path. A stored ciphertext is tried first, and ANDROID_ID is used only when
                // that yields nothing and the consumed flag is still false.
                SharedPreferences prefs5 = context2.getSharedPreferences("hp_device_identity", Context.MODE_PRIVATE);
                String string = prefs5.getString("hash_ct", null);
                if (string != null) {
                    // stored blob is the 12-byte GCM IV followed by the ciphertext
                    try {
                        byte[] decode = Base64.decode(string, Base64.NO_WRAP);
                        Cipher cipher2 = Cipher.getInstance("AES/GCM/NoPadding");
                        SecretKey secretKey = DeviceIdentity.secretKey();
                        // Any exception in this block, from decoding, key access, range checks or
                        // tag verification, leaves hash null and is handled after the catch.
                        RangeChecks.checkToIndex(12, decode.length);
                        // The 128-bit GCM tag is checked in
                        // doFinal, so a blob that was altered or encrypted under another key
                        // throws instead of yielding text.
                        cipher2.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, Arrays.copyOfRange(decode, 0, 12)));
                        int blobLength = decode.length;
                        RangeChecks.checkToIndex(blobLength, decode.length);
                        byte[] doFinal2 = cipher2.doFinal(Arrays.copyOfRange(decode, 12, blobLength));
                        hash = new String(doFinal2, Charsets.UTF_8);
                    } catch (Throwable unused3) {
                    }
                    // A non-empty decrypted value is returned directly, and the ANDROID_ID
                    // fallback below is not reached.
                    if (hash != null && hash.length() != 0) {
                        // A decrypted value listed in DeviceIdentity.blockedIds is discarded for
                        // good. The ciphertext is removed, ssaid_consumed is set and null is
                        // returned.
                        if (((Set) DeviceIdentity.blockedIds.getValue()).contains(hash)) {
                            prefs5.edit().remove("hash_ct").putBoolean("ssaid_consumed", true).apply();
                            hash = null;
                        }
                        methodResultSink.success(hash);
                        return;
                    }
                    // A blob that fails to decrypt, or decrypts to empty text, is removed.
                    // ssaid_consumed is left as it was, so the fallback below can still derive a
                    // hash in this same call.
                    prefs5.edit().remove("hash_ct").apply();
                    hash = null;
                }
                // otherwise derive the hash from ANDROID_ID once, if it looks like a genuine id
                if (!prefs5.getBoolean("ssaid_consumed", false)) {
                    String androidId = null;
                    try {
                        // Any exception from the settings read leaves androidId null, and the
                        // reply is then null.
                        androidId = Settings.Secure.getString(context2.getContentResolver(), "android_id");
                    } catch (Throwable unused4) {
                    }
                    if (androidId != null) {
                        // The trimmed, lowercased copy is used only for the checks. deviceHash is
                        // given the raw androidId.
                        String normalizedId = StringsKt.trim(androidId).toString().toLowerCase(Locale.ROOT);
                        CompiledRegex regex = DeviceIdentity.hashPattern;
                        // Three checks must all pass: the whole id matches
                        // DeviceIdentity.hashPattern, it has at least 12 characters, and it is not
                        // in DeviceIdentity.knownIds.
                        if (regex.pattern.matcher(normalizedId).matches() && normalizedId.length() >= 12 && !DeviceIdentity.knownIds.contains(normalizedId)) {
                            // distinct characters of the id
                            int idLength = normalizedId.length();
                            Set distinctChars;
                            if (idLength != 0) {
                                if (idLength != 1) {
                                    int idLength2 = normalizedId.length();
                                    // The set's initial capacity is sized for at most 128
                                    // characters, but the loop adds every character of the id.
                                    distinctChars = new LinkedHashSet(MapUtilKt.mapCapacity(idLength2 <= 128 ? idLength2 : 128));
                                    for (int index = 0; index < normalizedId.length(); index++) {
                                        distinctChars.add(normalizedId.charAt(index));
                                    }
                                } else {
                                    distinctChars = SingletonSets.setOf(normalizedId.charAt(0));
                                }
                            } else {
                                distinctChars = EmptySet.INSTANCE;
                            }
                            // At least 4 distinct characters are required. For example,
                            // "aaaabbbbcccc" has 3 and yields no hash, while "0123456789ab" has 12
                            // and passes.
                            if (distinctChars.size() >= 4) {
                                hash = DeviceIdentity.deviceHash(androidId);
                            }
                        }
                    }
                }
                // The reply is the derived hash, or null when any check failed or the fallback was
                // already consumed.
                methodResultSink.success(hash);
                return;
            // Media saving and sharing from absolute file paths. Each method replies with a
            // Boolean that says whether the step it started completed, and exceptions are turned
            // into false.
            case 2:
                MainActivity mainActivity = this.activity;
                switch (methodCallData.method) {
                    case "saveVideoToPhotos":
                        String videoPathArgument = (String) methodCallData.argument("path");
                        // A missing path becomes "", which names no existing file, so the reply is
                        // false.
                        String videoPath = videoPathArgument == null ? "" : videoPathArgument;
                        boolean saved = false;
                        try {
                            File file = new File(videoPath);
                            if (file.exists()) {
                                ContentValues contentValues = new ContentValues();
                                // The keys are the MediaStore DISPLAY_NAME, MIME_TYPE and
                                // RELATIVE_PATH columns. The file keeps its own name and goes into
                                // a fixed subfolder of Movies.
                                contentValues.put("_display_name", file.getName());
                                String lowerCase = FileUtils.getExtension(file).toLowerCase(Locale.ROOT);
                                // The extension is lowercased before matching. For example,
                                // "clip.MOV" maps to video/quicktime, "a.m4v" maps to video/mp4,
                                // and any unlisted extension also gets video/mp4.
                                contentValues.put("mime_type", lowerCase.equals("mp4") ? "video/mp4" : lowerCase.equals("m4v") ? "video/mp4" : lowerCase.equals("webm") ? "video/webm" : lowerCase.equals("mov") ? "video/quicktime" : "video/mp4");
                                contentValues.put("relative_path", "Movies/HeartPulse");
                                ContentResolver contentResolver = mainActivity.getContentResolver();
                                Uri insert = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                                // A null insert result ends the call without copying, and saved
                                // stays false.
                                if (insert != null) {
                                    OutputStream openOutputStream = contentResolver.openOutputStream(insert);
                                    try {
                                        FileInputStream input = new FileInputStream(file);
                                        try {
                                            // The input is closed before the output stream. saved is
                                            // set only after both closed without error.
                                            StreamCopy.copy(input, openOutputStream, 8192);
                                        } catch (Throwable th) {
                                            CloseUtils.closeFinally(input, th);
                                            throw th;
                                        }
                                        input.close();
                                    } catch (Throwable th) {
                                        CloseUtils.closeFinally(openOutputStream, th);
                                        throw th;
                                    }
                                    openOutputStream.close();
                                    // Reached only after the copy and both closes finished without
                                    // throwing.
                                    saved = true;
                                }
                            }
                        } catch (Throwable unused5) {
                        }
                        // The caller gets false if the file is missing, the insert fails or any
                        // exception is thrown along the way.
                        methodResultSink.success(Boolean.valueOf(saved));
                        return;
                    case "shareFile":
                        String filePathArgument = (String) methodCallData.argument("path");
                        String filePath = filePathArgument == null ? "" : filePathArgument;
                        boolean fileChooserShown = false;
                        try {
                            File file2 = new File(filePath);
                            if (file2.exists()) {
                                // The content URI is built with the authority
                                // "<package>.fileprovider". If the file lies outside that
                                // provider's configured paths, getUriForFile throws and the reply
                                // is false.
                                Uri uriForFile = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", file2);
                                Intent intent = new Intent("android.intent.action.SEND");
                                String lowerCase2 = FileUtils.getExtension(file2).toLowerCase(Locale.ROOT);
                                // Unknown extensions are shared as application/octet-stream. The read
                                // grant lets the receiving app open the content URI.
                                intent.setType(lowerCase2.equals("jpg") ? "image/jpeg" : lowerCase2.equals("jpeg") ? "image/jpeg" : lowerCase2.equals("png") ? "image/png" : lowerCase2.equals("webp") ? "image/webp" : lowerCase2.equals("gif") ? "image/gif" : "application/octet-stream");
                                intent.putExtra("android.intent.extra.STREAM", uriForFile);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Shown through a chooser. A true reply means only that the
                                // chooser was started, not that anything was sent.
                                mainActivity.startActivity(Intent.createChooser(intent, null));
                                fileChooserShown = true;
                            }
                        } catch (Throwable unused6) {
                        }
                        methodResultSink.success(Boolean.valueOf(fileChooserShown));
                        return;
                    // Follows the same path as saveVideoToPhotos, but inserts into the Images
                    // collection under a fixed subfolder of Pictures and uses the image MIME
                    // table.
                    case "saveImageToPhotos":
                        String imagePathArgument = (String) methodCallData.argument("path");
                        String imagePath = imagePathArgument == null ? "" : imagePathArgument;
                        boolean imageSaved = false;
                        try {
                            File file3 = new File(imagePath);
                            if (file3.exists()) {
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("_display_name", file3.getName());
                                String lowerCase3 = FileUtils.getExtension(file3).toLowerCase(Locale.ROOT);
                                // For example, "photo.JPEG" maps to image/jpeg and "a.webp" maps
                                // to image/webp. Unlisted extensions are stored as
                                // application/octet-stream.
                                contentValues2.put("mime_type", lowerCase3.equals("jpg") ? "image/jpeg" : lowerCase3.equals("jpeg") ? "image/jpeg" : lowerCase3.equals("png") ? "image/png" : lowerCase3.equals("webp") ? "image/webp" : lowerCase3.equals("gif") ? "image/gif" : "application/octet-stream");
                                contentValues2.put("relative_path", "Pictures/HeartPulse");
                                ContentResolver contentResolver2 = mainActivity.getContentResolver();
                                Uri insert2 = contentResolver2.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues2);
                                if (insert2 != null) {
                                    OutputStream openOutputStream2 = contentResolver2.openOutputStream(insert2);
                                    try {
                                        FileInputStream input2 = new FileInputStream(file3);
                                        try {
                                            StreamCopy.copy(input2, openOutputStream2, 8192);
                                        } catch (Throwable th) {
                                            CloseUtils.closeFinally(input2, th);
                                            throw th;
                                        }
                                        input2.close();
                                    } catch (Throwable th) {
                                        CloseUtils.closeFinally(openOutputStream2, th);
                                        throw th;
                                    }
                                    openOutputStream2.close();
                                    imageSaved = true;
                                }
                            }
                        } catch (Throwable unused7) {
                        }
                        methodResultSink.success(Boolean.valueOf(imageSaved));
                        return;
                    case "shareText":
                        String textArgument = (String) methodCallData.argument("text");
                        // A missing text argument shares an empty string and does not fail.
                        String text = textArgument == null ? "" : textArgument;
                        boolean textChooserShown = false;
                        try {
                            Intent intent2 = new Intent("android.intent.action.SEND");
                            intent2.setType("text/plain");
                            intent2.putExtra("android.intent.extra.TEXT", text);
                            mainActivity.startActivity(Intent.createChooser(intent2, null));
                            textChooserShown = true;
                        } catch (Throwable unused8) {
                        }
                        methodResultSink.success(Boolean.valueOf(textChooserShown));
                        return;
                    default:
                        methodResultSink.notImplemented();
                        return;
                }
            // Screen recording. It is driven by the static ScreenRecorder.state and the replies
            // parked in ScreenRecorder, so at most one start or stop is in progress at a time.
            case 3:
                RecordingState recordingState = RecordingState.IDLE;
                MainActivity mainActivity2 = this.activity;
                if (EqualityUtil.areEqual(methodCallData.method, "start")) {
                    // Any state other than IDLE, including waiting for the audio permission, gets
                    // the string "busy" as its reply.
                    if (ScreenRecorder.state != recordingState) {
                        methodResultSink.success("busy");
                        return;
                    }
                    // The start reply is parked here and not answered in this method. The sink
                    // must be a MethodResultWrapper, or the cast throws.
                    ScreenRecorder.pendingResult = (MethodResultWrapper) methodResultSink;
                    // From API 29, a missing RECORD_AUDIO permission is requested first, once. The
                    // stored reply is then answered after the permission callback for request code
                    // 7939. If audioDenied is already true, recording starts without asking
                    // again.
                    if (Build.VERSION.SDK_INT >= 29 && ContextCompatHelper.checkSelfPermission(mainActivity2, "android.permission.RECORD_AUDIO") != 0 && !ScreenRecorder.audioDenied) {
                        ScreenRecorder.state = RecordingState.AWAITING_AUDIO_PERMISSION;
                        Object unit;
                        try {
                            ActivityCompatHelper.requestPermissions(mainActivity2, new String[]{"android.permission.RECORD_AUDIO"}, MainActivity.REQ_AUDIO_PERM);
                            unit = UnitHolder.INSTANCE;
                        } catch (Throwable th) {
                            unit = new Failure(th);
                        }
                        // The method returns only when the permission request went out. If
                        // requestPermissions threw, recording starts below without audio
                        // permission and without waiting.
                        if (!(unit instanceof Failure)) {
                            return;
                        }
                    }
                    // Recording starts directly. Answering the parked reply is left to
                    // ScreenRecorder.
                    ScreenRecorder.startRecording(mainActivity2);
                    return;
                } else if (EqualityUtil.areEqual(methodCallData.method, "stop")) {
                    Context context3 = ScreenRecorder.context;
                    if (ScreenRecorder.state != RecordingState.RECORDING || context3 == null) {
                        methodResultSink.success(null);
                        return;
                    }
                    // The stop reply is kept in ScreenRecorder.stopResult. This method answers it
                    // itself only when the stop intent cannot be delivered.
                    MethodResultWrapper stopReply = ScreenRecorder.stopResult = (MethodResultWrapper) methodResultSink;
                    Object startService;
                    try {
                        // Stopping is asked of ScreenRecordService by sending it an intent with
                        // the stop action.
                        Intent action = new Intent(context3, ScreenRecordService.class).setAction("com.dranonia.heartpulse.SCREEN_RECORD_STOP");
                        startService = context3.startService(action);
                    } catch (Throwable th2) {
                        startService = new Failure(th2);
                    }
                    // If sending the stop intent threw, the recorder is reset to IDLE, the parked
                    // stop reply is cleared and the caller gets null.
                    if (startService instanceof Failure) {
                        ScreenRecorder.state = recordingState;
                        ScreenRecorder.stopResult = null;
                        stopReply.success(null);
                    }
                    return;
                } else {
                    methodResultSink.notImplemented();
                    return;
                }
            // Voice sessions. Session flags live as statics on VoiceSessionService, and
            // VoiceSessionController.startSession is given the application context.
            case 4:
                Context context4 = this.activity;
                switch (methodCallData.method) {
                    case "startPublishing":
                        Context appContext1 = context4.getApplicationContext();
                        // The true argument starts a publishing session. startListening uses false
                        // for the same call.
                        VoiceSessionController.startSession(appContext1, true);
                        methodResultSink.success(null);
                        return;
                    case "setSuspended":
                        Context appContext2 = context4.getApplicationContext();
                        // Only an explicit Boolean true suspends. A missing or non-Boolean value
                        // counts as false.
                        boolean suspended = EqualityUtil.areEqual(methodCallData.argument("suspended"), Boolean.TRUE);
                        String room = (String) methodCallData.argument("room");
                        // A missing room name defaults to "living".
                        if (room == null) {
                            room = "living";
                        }
                        VoiceSessionService.inCall = suspended;
                        VoiceSessionService.roomType = room;
                        // An active session is restarted through startSession with its current
                        // publishing flag, so the new inCall and room values take effect. With no
                        // active session they are only stored.
                        if (VoiceSessionService.sessionActive) {
                            VoiceSessionController.startSession(appContext2, VoiceSessionService.publishing);
                        }
                        methodResultSink.success(null);
                        return;
                    case "startListening":
                        Context appContext3 = context4.getApplicationContext();
                        VoiceSessionController.startSession(appContext3, false);
                        methodResultSink.success(null);
                        return;
                    case "stop":
                        Context appContext4 = context4.getApplicationContext();
                        // Both flags are cleared before the service stop is requested. A failing
                        // stopService is ignored, and the reply is still success.
                        VoiceSessionService.inCall = false;
                        VoiceSessionService.publishing = false;
                        try {
                            appContext4.stopService(new Intent(appContext4, VoiceSessionService.class));
                        } catch (Throwable unused9) {
                        }
                        methodResultSink.success(null);
                        return;
                    default:
                        methodResultSink.notImplemented();
                        return;
                }
            case 5:
                MainActivity mainActivity3 = this.activity;
                // Decodes audio on the activity's executor. Defaults are 22050 Hz and 900 seconds,
                // and AudioDecodeTask answers the parked reply when done.
                if (EqualityUtil.areEqual(methodCallData.method, "decodeAudioSamples")) {
                    String path = (String) methodCallData.argument("path");
                    if (path == null) {
                        path = "";
                    }
                    Integer sampleRateArgument = (Integer) methodCallData.argument("sampleRate");
                    int sampleRate = sampleRateArgument != null ? sampleRateArgument.intValue() : 22050;
                    Integer maxSecondsArgument = (Integer) methodCallData.argument("maxSeconds");
                    int maxSeconds = maxSecondsArgument != null ? maxSecondsArgument.intValue() : 900;
                    mainActivity3.executor.execute(new AudioDecodeTask(mainActivity3, path, sampleRate, maxSeconds, (MethodResultWrapper) methodResultSink));
                    return;
                }
                methodResultSink.notImplemented();
                return;
            case 6:
                handleTransliterate(methodCallData, methodResultSink);
                return;
            case 7:
                handlePlayback(methodCallData, methodResultSink);
                return;
            case 8:
                handleInstallAndStorage(methodCallData, methodResultSink);
                return;
            case 9:
                handleAppIcon(methodCallData, methodResultSink);
                return;
            case 10:
                handleSnapshotAndDeepLink(methodCallData, methodResultSink);
                return;
            case 11:
                // Handled entirely by MainActivity.onHostMethodCall, which receives the sink as a
                // MethodResultWrapper.
                MainActivity.onHostMethodCall(this.activity, methodCallData, (MethodResultWrapper) methodResultSink);
                return;
            case 12:
                handleDiagnostics(methodCallData, methodResultSink);
                return;
            case 13:
                Context context5 = this.activity;
                // Replies with PowerManager.isPowerSaveMode for the device's battery saver state.
                if (EqualityUtil.areEqual(methodCallData.method, "isLowPowerEnabled")) {
                    Object systemService2 = context5.getSystemService("power");
                    methodResultSink.success(Boolean.valueOf(((PowerManager) systemService2).isPowerSaveMode()));
                    return;
                }
                methodResultSink.notImplemented();
                return;
            // Document picker for every handlerId outside 0 to 13. The open request is remembered
            // in activity.pendingPickResult and answered from the activity's result handling.
            default:
                MainActivity mainActivity5 = this.activity;
                Set set13 = MainActivity.SUBTITLE_EXTENSIONS;
                if (EqualityUtil.areEqual(methodCallData.method, "pickFiles")) {
                    // Only one picker may be open at a time. A second call while one is pending
                    // gets the error code "busy" with a fixed message.
                    if (mainActivity5.pendingPickResult != null) {
                        methodResultSink.error("busy", "另一个文件选择窗口还没有关闭", null);
                        return;
                    }
                    MethodResultWrapper pickReply = mainActivity5.pendingPickResult = (MethodResultWrapper) methodResultSink;
                    Boolean allowMultipleArgument = (Boolean) methodCallData.argument("allowMultiple");
                    // A missing allowMultiple counts as false, so the picker returns a single
                    // document.
                    boolean allowMultiple = allowMultipleArgument != null ? allowMultipleArgument.booleanValue() : false;
                    Object extensions = (List) methodCallData.argument("extensions");
                    if (extensions == null) {
                        extensions = EmptyList.INSTANCE;
                    }
                    ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault((Iterable<?>) extensions, 10));
                    Iterator it = ((Iterable) extensions).iterator();
                    while (it.hasNext()) {
                        // Each extension is trimmed, has one leading dot removed and is
                        // lowercased. For example, " .SRT " becomes "srt".
                        String lowerCase4 = StringsKt.removePrefix(StringsKt.trim((String) it.next()).toString(), ".").toLowerCase(Locale.ROOT);
                        arrayList.add(lowerCase4);
                    }
                    // Entries left empty after normalising, such as "." or "  ", are dropped.
                    Collection arrayList2 = new ArrayList();
                    for (Object extension : arrayList) {
                        if (((String) extension).length() > 0) {
                            arrayList2.add(extension);
                        }
                    }
                    Collection collection = arrayList2;
                    // With no usable extensions, audio, text and generic binary documents are all
                    // offered.
                    String[] strArr = {"audio/*", "text/*", "application/octet-stream"};
                    String[] strArr2 = strArr;
                    if (!collection.isEmpty()) {
                        // audio/* when any extension is not a text one, text/* when any is
                        ArrayList arrayList3 = new ArrayList();
                        Iterator it2 = collection.iterator();
                        boolean hasTextExtension = false;
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (!set13.contains((String) it2.next())) {
                                arrayList3.add("audio/*");
                                break;
                            }
                        }
                        Iterator it3 = collection.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                break;
                            } else if (set13.contains((String) it3.next())) {
                                hasTextExtension = true;
                                break;
                            }
                        }
                        if (hasTextExtension) {
                            arrayList3.add("text/*");
                        }
                        // application/octet-stream is always in the list, whatever extensions were
                        // given.
                        arrayList3.add("application/octet-stream");
                        strArr2 = (String[]) arrayList3.toArray(new String[0]);
                    }
                    Intent addCategory = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE");
                    addCategory.setType("*/*");
                    addCategory.putExtra("android.intent.extra.MIME_TYPES", strArr2);
                    addCategory.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultiple);
                    try {
                        // On success the reply stays pending, and the request code REQ_PICK_AUDIO
                        // identifies the result in the activity.
                        mainActivity5.startActivityForResult(addCategory, MainActivity.REQ_PICK_AUDIO);
                        return;
                    } catch (Exception e) {
                        // The pending slot is cleared first, so a later pickFiles is not refused
                        // as busy after a failed launch.
                        mainActivity5.pendingPickResult = null;
                        pickReply.error("unavailable", "打不开文件选择器: " + e.getMessage(), null);
                        return;
                    }
                }
                methodResultSink.notImplemented();
                return;
        }
    }

    /**
     * Keeps the now-playing state for the media playback service and controls the screen-on flag.
     * The state is kept statically in PlaybackStateHolder, whether or not the service is running.
     */
    private final void handlePlayback(MethodCallData call, MethodResultSink result) {
        MainActivity activity = this.activity;
        switch (call.method) {
            case "updateNowPlaying":
                String title = (String) call.argument("title");
                String artist = (String) call.argument("artist");
                String album = (String) call.argument("album");
                Number duration = (Number) call.argument("durationMs");
                Number position = (Number) call.argument("positionMs");
                Boolean playing = (Boolean) call.argument("isPlaying");
                boolean isPlaying = playing != null ? playing.booleanValue() : false;
                String artworkPath = (String) call.argument("artworkPath");
                String trackKey = (String) call.argument("trackKey");
                String lyricLine = (String) call.argument("lyricLine");
                List coverPalette = (List) call.argument("coverPalette");
                Boolean sleepTimer = (Boolean) call.argument("sleepTimerActive");
                // Missing values default to an empty title and artist, zero duration and position,
                // and no sleep timer. Album, artwork, trackKey, lyric line and palette stay null
                // when absent.
                NowPlayingState state = new NowPlayingState(title == null ? "" : title, artist == null ? "" : artist, album,
                        duration != null ? duration.longValue() : 0L, position != null ? position.longValue() : 0L,
                        isPlaying, artworkPath, trackKey, lyricLine, coverPalette,
                        sleepTimer != null ? sleepTimer.booleanValue() : false);
                PlaybackStateHolder.nowPlaying = state;
                MediaPlaybackService service = PlaybackStateHolder.service;
                // A running service gets the new state at once. Otherwise a foreground service is
                // started only while playing, so a paused update with no service just stores the
                // state.
                if (service != null) {
                    service.updateSession(state);
                } else if (isPlaying) {
                    ContextCompatHelper.startForegroundService(activity, new Intent(activity, MediaPlaybackService.class));
                }
                result.success(null);
                return;
            case "clearNowPlaying":
                PlaybackStateHolder.nowPlaying = null;
                MediaPlaybackService service2 = PlaybackStateHolder.service;
                if (service2 != null) {
                    // Clears the static state again, then the service's cached state, album art
                    // and track key, so nothing stale survives a restart.
                    PlaybackStateHolder.nowPlaying = null;
                    service2.lastPlaybackState = null;
                    service2.albumArt = null;
                    service2.lastTrackKey = null;
                    // Flag 1 is STOP_FOREGROUND_REMOVE, which drops the foreground notification.
                    // Notification 1001 is then cancelled explicitly before the service stops
                    // itself.
                    service2.stopForeground(1);
                    Object systemService = service2.getSystemService("notification");
                    ((NotificationManager) systemService).cancel(1001);
                    service2.stopSelf();
                }
                result.success(null);
                return;
            case "setKeepScreenOn":
                Boolean on = (Boolean) call.argument("on");
                boolean keepOn = on != null ? on.booleanValue() : false;
                // The change is posted to the UI thread through ScreenOnRunnable. The reply is
                // sent before that runnable has run.
                activity.runOnUiThread(new ScreenOnRunnable(keepOn, activity));
                result.success(null);
                return;
            // Accepted and answered with success, but nothing is configured.
            case "configure":
                result.success(null);
                return;
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * Transliterates lyric lines on the executor. Only the "pinyin" script on API 29 or higher is
     * handled; any other script or older device gets a null success.
     */
    private final void handleTransliterate(MethodCallData call, MethodResultSink result) {
        if (EqualityUtil.areEqual(call.method, "transliterate")) {
            Object argument = call.argument("lines");
            if (argument == null) {
                argument = EmptyList.INSTANCE;
            }
            String str = (String) call.argument("script");
            if (str == null) {
                str = "";
            }
            if (!EqualityUtil.areEqual(str, "pinyin") || Build.VERSION.SDK_INT < 29) {
                result.success(null);
                return;
            }
            MainActivity mainActivity = this.activity;
            // TaskDispatcher runs the line list on the background executor and answers the parked
            // reply.
            mainActivity.executor.execute(new TaskDispatcher(mainActivity, (List) argument, (MethodResultWrapper) result));
            return;
        }
        result.notImplemented();
    }

    /**
     * Dispatches on the method name's hashCode and then checks equals, so a colliding hash with
     * another name falls through to notImplemented.
     */
    private final void handleInstallAndStorage(MethodCallData call, MethodResultSink result) {
        Object status;
        switch (call.method.hashCode()) {
            case -1698439167:
                if (call.method.equals("sourceApk")) {
                    // Replies with the base APK path and whether any split APKs are installed
                    // alongside it.
                    ApplicationInfo applicationInfo = this.activity.getApplicationInfo();
                    String[] strArr = applicationInfo.splitSourceDirs;
                    CoverEntry[] coverEntryArr = new CoverEntry[2];
                    coverEntryArr[0] = new CoverEntry("path", applicationInfo.sourceDir);
                    coverEntryArr[1] = new CoverEntry("split", Boolean.valueOf(strArr != null && strArr.length != 0));
                    result.success(MapUtilKt.mapOf(coverEntryArr));
                    return;
                }
                break;
            case -460071585:
                if (call.method.equals("freeBytes")) {
                    // Reports the bytes available on the filesystem holding the cache directory,
                    // or -1 if StatFs fails.
                    long freeBytes = -1L;
                    try {
                        freeBytes = new StatFs(this.activity.getCacheDir().getAbsolutePath()).getAvailableBytes();
                    } catch (Throwable unused) {
                    }
                    result.success(Long.valueOf(freeBytes));
                    return;
                }
                break;
            case 553440171:
                if (call.method.equals("canInstall")) {
                    result.success(Boolean.valueOf(InstallPermissions.canInstall(this.activity)));
                    return;
                }
                break;
            case 1957569947:
                // The reply is "missing", "needs_permission", "started" or "error".
                // needs_permission opens the unknown-sources settings for this package and does
                // not wait for the user.
                if (call.method.equals("install")) {
                    String str = (String) call.argument("path");
                    if (str == null) {
                        str = "";
                    }
                    try {
                        File file = new File(str);
                        if (!file.exists()) {
                            status = "missing";
                        } else if (!InstallPermissions.canInstall(this.activity)) {
                            this.activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName())));
                            status = "needs_permission";
                        } else {
                            // The APK is exposed through the same "<package>.fileprovider"
                            // authority. The read grant lets the installer open it.
                            Uri uriForFile = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", file);
                            try {
                                // INSTALL_PACKAGE with RETURN_RESULT reports back under
                                // REQ_INSTALL. If no activity handles it, a VIEW intent is started
                                // instead, which returns no result, and the status is "started"
                                // either way.
                                Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                                this.activity.startActivityForResult(intent, MainActivity.REQ_INSTALL);
                            } catch (ActivityNotFoundException unused2) {
                                Intent intent2 = new Intent("android.intent.action.VIEW");
                                intent2.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.activity.startActivity(intent2);
                            }
                            status = "started";
                        }
                    } catch (Throwable unused3) {
                        status = "error";
                    }
                    result.success(status);
                    return;
                }
                break;
        }
        result.notImplemented();
    }

    /**
     * Switches the launcher icon by enabling one activity alias from AppIconAliases.ALIASES and
     * disabling the rest, and reports which alias is enabled.
     */
    private final void handleAppIcon(MethodCallData call, MethodResultSink result) {
        Object outcome;
        boolean switched = false;
        if (call.method.equals("setAlternateIconName")) {
            String iconName = (String) call.argument("iconName");
            Context context = this.activity;
            Map aliases = AppIconAliases.ALIASES;
            String alias = (String) aliases.get(iconName);
            // An icon name that is not a key in ALIASES changes nothing and replies false.
            if (alias != null) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                try {
                    // The chosen alias is enabled before the others are disabled, so at no step
                    // are all launcher aliases disabled. If any call
                    // throws, the earlier changes stay applied and false is returned.
                    packageManager.setComponentEnabledSetting(new ComponentName(packageName, alias), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    for (String otherAlias : (Collection<String>) aliases.values()) {
                        if (!EqualityUtil.areEqual(otherAlias, alias)) {
                            packageManager.setComponentEnabledSetting(new ComponentName(packageName, otherAlias), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                    outcome = Boolean.TRUE;
                } catch (Throwable th) {
                    outcome = new Failure(th);
                }
                // The reply is true only when every enable and disable call completed, and false
                // when any of them threw.
                switched = (Boolean) (outcome instanceof Failure ? Boolean.FALSE : outcome);
            }
            result.success(Boolean.valueOf(switched));
            return;
        } else if (call.method.equals("currentIconName")) {
            Context context2 = this.activity;
            PackageManager packageManager2 = context2.getPackageManager();
            String packageName2 = context2.getPackageName();
            // Returns the key of the first alias whose setting equals 1, which is
            // COMPONENT_ENABLED_STATE_ENABLED. Aliases left in the default state (0) never match,
            // so null is returned when none was explicitly enabled.
            Iterator it = AppIconAliases.ALIASES.entrySet().iterator();
            String current = null;
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String iconName = (String) entry.getKey();
                String alias = (String) entry.getValue();
                Object state;
                try {
                    state = Integer.valueOf(packageManager2.getComponentEnabledSetting(new ComponentName(packageName2, alias)));
                } catch (Throwable th2) {
                    state = new Failure(th2);
                }
                // A component lookup that throws is treated as the default state (0), and the
                // search moves on to the next alias.
                if (state instanceof Failure) {
                    state = Integer.valueOf(0);
                }
                if (((Number) state).intValue() == 1) {
                    current = iconName;
                    break;
                }
            }
            result.success(current);
            return;
        } else {
            result.notImplemented();
        }
    }

    /**
     * Hands snapshot updates to a background task, and reads and clears the launch deep link.
     */
    private final void handleSnapshotAndDeepLink(MethodCallData call, MethodResultSink result) {
        if (EqualityUtil.areEqual(call.method, "updateSnapshot")) {
            Object snapshot = call.argument("snapshot");
            if (snapshot == null) {
                snapshot = EmptyMap.INSTANCE;
            }
            Object covers = call.argument("covers");
            if (covers == null) {
                covers = EmptyList.INSTANCE;
            }
            Context applicationContext = this.activity.getApplicationContext();
            // Missing snapshot or covers arguments become an empty map and an empty list.
            // SnapshotUpdateTask answers the parked reply from the executor.
            this.activity.executor.execute(new SnapshotUpdateTask(this.activity, applicationContext, (Map) snapshot, (List) covers, (MethodResultWrapper) result, 0));
            return;
        } else if (EqualityUtil.areEqual(call.method, "consumeLaunchDeepLink")) {
            // Reads the "hp_route" extra of the launching intent. A non-empty value is removed
            // after reading, so a second call returns null.
            Intent intent = this.activity.getIntent();
            String stringExtra = intent == null ? null : intent.getStringExtra("hp_route");
            if (!(stringExtra == null || stringExtra.length() == 0)) {
                Intent intent2 = this.activity.getIntent();
                if (intent2 != null) {
                    intent2.removeExtra("hp_route");
                }
            }
            // The caller gets the route string, or null when the extra was absent. An empty string
            // is returned as it is and is not removed.
            result.success(stringExtra);
            return;
        } else {
            result.notImplemented();
        }
    }

    /**
     * Crash-report bookkeeping in the "hp_diagnostics" preferences and the hp_crash.jsonl file.
     * The methods are chosen by hashCode with an equals check.
     */
    private final void handleDiagnostics(MethodCallData call, MethodResultSink result) {
        String method = call.method;
        switch (method.hashCode()) {
            case 170063037:
                if (method.equals("markCrashReportsSent")) {
                    Number number = (Number) call.argument("upTo");
                    long longValue = number != null ? number.longValue() : 0L;
                    Context applicationContext = this.activity.getApplicationContext();
                    // An upTo of zero, a negative value or no argument leaves both the watermark
                    // and the file untouched, and the reply is still success.
                    if (longValue > 0L) {
                        SharedPreferences prefs = applicationContext.getSharedPreferences("hp_diagnostics", Context.MODE_PRIVATE);
                        // The exit watermark only moves forward. A smaller upTo leaves it as it
                        // was, but still trims the file below.
                        if (longValue > prefs.getLong("exit_watermark", 0L)) {
                            prefs.edit().putLong("exit_watermark", longValue).apply();
                        }
                        // keep only the crash records newer than the acknowledged timestamp
                        Iterable records = CrashRecords.readCrashFile(applicationContext);
                        ArrayList remaining = new ArrayList();
                        for (Object record : records) {
                            // Records with "at" greater than upTo are kept. optLong yields 0 for a
                            // missing "at", so such records are dropped. For example, records at
                            // 100, 200 and 300 with upTo 200 leave only 300.
                            if (((JSONObject) record).optLong("at") > longValue) {
                                remaining.add(record);
                            }
                        }
                        File file = new File(applicationContext.getFilesDir(), "hp_crash.jsonl");
                        try {
                            // When no records remain the file is deleted. Otherwise it is
                            // rewritten as one JSON record per line with a trailing newline.
                            if (remaining.isEmpty()) {
                                file.delete();
                            } else {
                                String text = CollectionsJoinKt.joinToString(remaining, "\n", null, null, new ResultHandler(6), 30).concat("\n");
                                Charset charset = Charsets.UTF_8;
                                FileOutputStream stream = new FileOutputStream(file);
                                try {
                                    FileUtils.writeText(stream, text, charset);
                                } catch (Throwable th) {
                                    CloseUtils.closeFinally(stream, th);
                                    throw th;
                                }
                                stream.close();
                            }
                        } catch (Throwable unused) {
                        }
                    }
                    result.success(null);
                    return;
                }
                break;
            case 852882263:
                if (method.equals("setStateSummary")) {
                    Context applicationContext2 = this.activity.getApplicationContext();
                    String summary = (String) call.argument("summary");
                    // A missing summary is passed on as an empty string.
                    CrashRecords.setProcessStateSummary(applicationContext2, summary == null ? "" : summary);
                    result.success(null);
                    return;
                }
                break;
            case -2131976369:
                if (method.equals("pendingCrashReports")) {
                    Context applicationContext3 = this.activity.getApplicationContext();
                    // TaskDispatcher, built with code 21, gathers the pending reports on the
                    // executor and answers the parked reply.
                    this.activity.executor.execute(new TaskDispatcher(this.activity, applicationContext3, (MethodResultWrapper) result, 21));
                    return;
                }
                break;
        }
        // Reached for any method name that did not match its hashCode case's equals check.
        result.notImplemented();
    }
}
