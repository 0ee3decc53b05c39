package com.dranonia.heartpulse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dranonia.heartpulse.start.DartSide;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ChannelRegistry;
import unnamed.MethodCallData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17 pick and import files. */
@RunWith(RobolectricTestRunner.class)
public final class FilePickerTest {

    @Test
    public void pickedFilesAreCopiedIntoImportsWithTheirNames() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        DartSide.Answer picked = pick(dart, Map.of("extensions", Arrays.asList(" .SRT ", "mp3"), "allowMultiple", true),
                "audio/*", "text/*", "application/octet-stream");
        assertEquals("busy", pick(dart, null, (String[]) null).code);
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(uri(dart, "song.mp3", "ID3 data"), uri(dart, "lyrics.srt", "1\n")));
        List<Map<String, String>> files = (List) picked.value;
        assertEquals("song.mp3", files.get(0).get("name"));
        assertEquals("lyrics.srt", files.get(1).get("name"));
        assertEquals("1\n", Files.readString(new File(files.get(1).get("path")).toPath()));
        assertEquals(new File(dart.app.getCacheDir(), "imports").getPath(),
                new File(files.get(0).get("path")).getParentFile().getParent());
    }

    @Test
    public void mimeTypesFollowExtensionsAndFailuresAnswerLists() throws Exception {
        DartSide dart = DartSide.launch(System.out);
        DartSide.Answer none = pick(dart, null, "audio/*", "text/*", "application/octet-stream");
        dart.result(7937, Activity.RESULT_CANCELED, Collections.emptyList());
        assertEquals(Collections.emptyList(), none.value);
        DartSide.Answer lyrics = pick(dart, Map.of("extensions", Arrays.asList("LRC", "")), "text/*", "application/octet-stream");
        Uri missing = FileProvider.getUriForFile(dart.app, "com.dranonia.heartpulse.fileprovider", new File(dart.app.getCacheDir(), "gone.lrc"));
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(uri(dart, "a.lrc", "[00:01]x"), missing));
        assertEquals(1, ((List) lyrics.value).size());
        DartSide.Answer audio = pick(dart, Map.of("extensions", Arrays.asList("flac")), "audio/*", "application/octet-stream");
        dart.result(7937, Activity.RESULT_OK, Arrays.asList(uri(dart, "b.flac", "fLaC")));
        assertEquals("b.flac", ((Map) ((List) audio.value).get(0)).get("name"));
    }

    /** Sends pickFiles (its answer comes with the picker's result) and checks the picker's MIME types. */
    private static DartSide.Answer pick(DartSide dart, Object args, String... mimeTypes) {
        DartSide.Answer answer = new DartSide.Answer();
        ChannelRegistry.INSTANCE.send("heartpulse/file_picker", new MethodCallData("pickFiles", args), answer);
        dart.settle();
        if (mimeTypes != null) {
            ShadowActivity.IntentForResult started = shadowOf(dart.activity).getNextStartedActivityForResult();
            assertEquals(7937, started.requestCode);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
            assertArrayEquals(mimeTypes, started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        }
        return answer;
    }

    private static Uri uri(DartSide dart, String name, String content) throws Exception {
        File file = new File(dart.app.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return FileProvider.getUriForFile(dart.app, "com.dranonia.heartpulse.fileprovider", file);
    }
}
