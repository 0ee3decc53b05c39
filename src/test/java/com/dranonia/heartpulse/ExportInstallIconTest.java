/*
 * Covers three channels: media_export saves files into MediaStore and shares them through the
 * chooser, installer checks install permission and starts a package install, and app_icon switches
 * launcher aliases. Started intents are read from dart.opened or the shadow activity, and saved
 * rows are read back through the content resolver.
 */
package com.dranonia.heartpulse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;


import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media export, install and storage, the app icon. */
@RunWith(RobolectricTestRunner.class)
public final class ExportInstallIconTest {
    private DartSide dart;

    @Before
    public void launch() throws Exception {
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
    }

    private Object call(String channel, String method, String key, Object value) {
        // A null key sends no arguments, and a singleton map also allows a null value.
        return dart.call(channel, method, key == null ? null : Collections.singletonMap(key, value)).value;
    }

    private String file(String name) throws Exception {
        File file = new File(dart.app.getCacheDir(), name);
        // The content is "bytes of" plus the name, so each saved copy can be matched to its
        // source.
        Files.write(file.toPath(), ("bytes of " + name).getBytes());
        return file.getPath();
    }

    /** Saves the file; checks the newest MediaStore row's copied bytes, answers its mime type and folder. */
    private String save(String method, String name) throws Exception {
        assertEquals(true, call("media_export", method, "path", file(name)));
        // The method name picks the table: Video for saveVideoToPhotos, Images otherwise.
        Uri table = method.contains("Video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = dart.app.getContentResolver().query(table, new String[]{"_id", "mime_type", "relative_path"},
                null, null, "_id DESC")) {
            row.moveToFirst();
            try (InputStream in = dart.app.getContentResolver().openInputStream(ContentUris.withAppendedId(table, row.getLong(0)))) {
                assertEquals("bytes of " + name, new String(in.readAllBytes()));
            }
            return row.getString(1) + " " + row.getString(2);
        }
    }

    @Test
    public void exportSavesCopiesAndShares() throws Exception {
        // Videos go to a Movies subfolder and images to a Pictures one, each with its type taken
        // from the extension.
        assertEquals("video/mp4 Movies/HeartPulse", save("saveVideoToPhotos", "clip.mp4"));
        assertEquals("image/png Pictures/HeartPulse", save("saveImageToPhotos", "cover.png"));
        assertEquals(true, call("media_export", "shareFile", "path", file("cover.png")));
        Intent chooser = dart.opened.remove(0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing wraps ACTION_SEND in a chooser. The stream is a FileProvider content URI for the
        // cache file, and flag 1 grants read permission on it.
        assertEquals(Intent.ACTION_CHOOSER + " image/png content://com.dranonia.heartpulse.fileprovider/cache/cover.png 1",
                chooser.getAction() + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM) + " " + send.getFlags());
        assertEquals(true, call("media_export", "shareText", "text", "心魄"));
        send = dart.opened.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // shareText sends plain text in EXTRA_TEXT.
        assertEquals("text/plain 心魄", send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mimeTypesByExtensionAndMissingFiles() throws Exception {
        // Extensions match regardless of case, and an unknown video extension such as avi falls
        // back to video/mp4.
        assertEquals("video/quicktime Movies/HeartPulse", save("saveVideoToPhotos", "a.MOV"));
        assertEquals("video/webm Movies/HeartPulse", save("saveVideoToPhotos", "b.webm"));
        assertEquals("video/mp4 Movies/HeartPulse", save("saveVideoToPhotos", "c.avi"));
        assertEquals("image/jpeg Pictures/HeartPulse", save("saveImageToPhotos", "d.jpeg"));
        assertEquals("image/webp Pictures/HeartPulse", save("saveImageToPhotos", "e.webp"));
        // MediaStore refuses a non-image type in its image table, as on a device
        assertEquals(false, call("media_export", "saveImageToPhotos", "path", file("f.bmp")));
        assertEquals(true, call("media_export", "shareFile", "path", file("f.bmp")));
        Intent send = dart.opened.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // shareFile has no type for bmp, so it sends application/octet-stream.
        assertEquals("application/octet-stream", send.getType());
        for (String method : new String[]{"saveVideoToPhotos", "saveImageToPhotos", "shareFile"}) {
            assertEquals(false, call("media_export", method, "path", "/nowhere/x.png"));
            // A missing file or no arguments answers false for all three methods, and nothing is
            // opened.
            assertEquals(false, call("media_export", method, null, null));
        }
        assertTrue(dart.opened.isEmpty());
    }

    @Test
    public void installAsksPermissionStartsAndReportsFailure() throws Exception {
        String apk = file("update.apk");
        // A missing APK answers missing.
        assertEquals("missing", call("installer", "install", "path", apk + ".gone"));
        shadowOf(dart.app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(false, call("installer", "canInstall", null, null));
        // Without permission, install answers needs_permission and opens the unknown-sources
        // settings screen.
        assertEquals("needs_permission", call("installer", "install", "path", apk));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:com.dranonia.heartpulse",
                dart.opened.remove(0).getAction() + " package:" + dart.app.getPackageName());
        shadowOf(dart.app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("started", call("installer", "install", "path", apk));
        // With permission, it starts an install activity for result on the FileProvider URI with
        // the package-archive type.
        Intent install = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        assertEquals("content://com.dranonia.heartpulse.fileprovider/cache/update.apk application/vnd.android.package-archive",
                install.getData() + " " + install.getType());
        dart.result(7940, Activity.RESULT_OK, Collections.emptyList());
        // Request code 7940 gets OK and then FIRST_USER. Only one installResult reaches Dart,
        // carrying result 1 and code 0 from the second.
        dart.result(7940, Activity.RESULT_FIRST_USER, Collections.emptyList());
        DartSide.Invocation last = dart.invoked.get(dart.invoked.size() - 1);
        assertEquals("heartpulse/installer.installResult({result=1, code=0})", last.toString());
        assertEquals(1, dart.invoked.stream().filter(i -> i.method.equals("installResult")).count());
    }

    @Test
    public void iconSwitchesAliasesInMapOrder() {
        PackageManager pm = dart.app.getPackageManager();
        ComponentName classic = new ComponentName(dart.app, "com.dranonia.heartpulse.LauncherClassic");
        ComponentName standard = new ComponentName(dart.app, "com.dranonia.heartpulse.LauncherDefault");
        // With both aliases in their default state, currentIconName answers null.
        assertNull(call("app_icon", "currentIconName", null, null));
        // An unknown name answers false and leaves the aliases untouched, with classic still at
        // state 0.
        assertEquals(false, call("app_icon", "setAlternateIconName", "iconName", "neon"));
        assertEquals(0, pm.getComponentEnabledSetting(classic));
        assertEquals(true, call("app_icon", "setAlternateIconName", "iconName", "classic"));
        assertEquals("classic", call("app_icon", "currentIconName", null, null));
        // Choosing classic disables the default alias, state 2.
        assertEquals(2, pm.getComponentEnabledSetting(standard));
        pm.setComponentEnabledSetting(standard, 1, 1);
        // With both aliases enabled, currentIconName answers default.
        assertEquals("default", call("app_icon", "currentIconName", null, null));
        assertEquals(true, call("app_icon", "setAlternateIconName", "iconName", "default"));
        // Choosing default in turn disables classic.
        assertEquals(2, pm.getComponentEnabledSetting(classic));
    }
}
