/*
 * Drives the file_picker channel: pickFiles starts an open-document activity with request code
 * 7937, and its answer stays pending until DartSide feeds the picker a result. Picked content URIs
 * are copied under the cache's imports folder and answered as maps of name and path.
 */
package com.dranonia.heartpulse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick and import files. */
@RunWith(RobolectricTestRunner.class)
public final class FilePickerTest {

    @Test
    public void pickedFilesAreCopiedIntoImportsWithTheirNames() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        DartSide.Answer picked = pick(dart, Map.of("extensions", Arrays.asList(" .SRT ", "mp3"), "allowMultiple", true),
                "audio/*", "text/*", "application/octet-stream");
        // A second pick while one is still pending answers the error code busy.
        assertEquals("busy", pick(dart, null, (String[]) null).code);
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(uri(dart, "song.mp3", "ID3 data"), uri(dart, "lyrics.srt", "1\n")));
        assertEquals("[song.mp3, lyrics.srt]", names(picked));
        List<Map<String, String>> files = (List) picked.value;
        assertEquals("1\n", Files.readString(new File(files.get(1).get("path")).toPath()));
        // Each copy sits in its own folder under cache/imports, so the path's grandparent is the
        // imports folder.
        assertEquals(new File(dart.app.getCacheDir(), "imports").getPath(),
                new File(files.get(0).get("path")).getParentFile().getParent());
    }

    @Test
    public void mimeTypesFollowExtensionsAndFailuresAnswerLists() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        DartSide.Answer none = pick(dart, null, "audio/*", "text/*", "application/octet-stream");
        // A cancelled picker answers an empty list.
        dart.result(7937, Activity.RESULT_CANCELED, Collections.emptyList());
        assertEquals(Collections.emptyList(), none.value);
        DartSide.Answer lyrics = pick(dart, Map.of("extensions", Arrays.asList("LRC", "")), "text/*", "application/octet-stream");
        Uri lrc = uri(dart, "a.lrc", "[00:01]x");
        // The second URI names a file that does not exist, and it is left out of the answer.
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(lrc, Uri.fromFile(new File(dart.app.getFilesDir(), "gone.lrc"))));
        assertEquals("[a.lrc]", names(lyrics));
        DartSide.Answer audio = pick(dart, Map.of("extensions", Arrays.asList("flac")), "audio/*", "application/octet-stream");
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(Uri.fromFile(new File(dart.app.getFilesDir(), "a.lrc"))));
        // This file: URI is answered under a generated name starting with import_, not a.lrc.
        assertTrue(names(audio).startsWith("[import_"));
    }

    @Test
    public void filesOfTheSameNameLandOnPathsOfTheirOwn() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        DartSide.Answer picked = pick(dart, null, (String[]) null);
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Twenty files are all named cover.png, each in a numbered subfolder.
            uris.add(uri(dart, i + "/cover.png", "bytes " + i));
        }
        dart.result(7937, Activity.RESULT_OK, uris);
        List<Map<String, String>> files = (List) picked.value;
        for (int i = 0; i < 20; i++) {
            // Each keeps its name but gets its own path with its own bytes.
            assertEquals("cover.png", files.get(i).get("name"));
            assertEquals("bytes " + i, Files.readString(new File(files.get(i).get("path")).toPath()));
        }
    }

    /** Sends pickFiles, which stays pending until the picker's result, and checks the picker's MIME types. */
    private static DartSide.Answer pick(DartSide dart, Object args, String... mimeTypes) {
        DartSide.Answer answer = dart.call("file_picker", "pickFiles", args);
        // Null mimeTypes skips the intent checks.
        if (mimeTypes != null) {
            // Peek reads the started activity without removing it from the shadow's queue.
            ShadowActivity.IntentForResult started = shadowOf(dart.activity).peekNextStartedActivityForResult();
            assertEquals(7937, started.requestCode);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
            assertArrayEquals(mimeTypes, started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        }
        return answer;
    }

    /**
     * Lists only the name field of each answered file.
     */
    private static String names(DartSide.Answer answer) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> file : (List<Map<String, String>>) answer.value) {
            names.add(file.get("name"));
        }
        return names.toString();
    }

    /** A file of the app's served by its FileProvider. */
    private static Uri uri(DartSide dart, String name, String content) throws Exception {
        File file = new File(dart.app.getFilesDir(), name);
        // Names may hold a subfolder, so the parent folders are made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return FileProvider.getUriForFile(dart.app, "com.dranonia.heartpulse.fileprovider", file);
    }
}
