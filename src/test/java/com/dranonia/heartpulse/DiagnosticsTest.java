/*
 * Exercises CrashRecords and the diagnostics channel. Crashes recorded to hp_crash.jsonl are
 * paired with ApplicationExitInfo entries added through the shadow ActivityManager, listed newest
 * first, and dropped once marked sent. The helpers build exit entries and pull one key from every
 * report.
 */
package com.dranonia.heartpulse;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.dranonia.heartpulse.start.DartSide;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import unnamed.CrashRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diagnostics and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public final class DiagnosticsTest {

    @Test
    public void crashIsRecordedMergedWithExitInfoAndMarkedSent() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        CrashRecords.enabled = false;
        // A collecting default handler is set before launch, so the test can see the app's handler
        // pass the crash on; the original handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        DartSide dart;
        try {
            dart = DartSide.launch(System.out);
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "worker");
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("boom", previous.get(0).getMessage());
        File file = new File(dart.app.getFilesDir(), "hp_crash.jsonl");
        // The record's at time anchors the exit timestamps below.
        long at = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getLong("at");
        // Reasons 4, 5 and 6 come back as crash, crash_native and anr, while reason 16 yields no
        // report. This process's crash at at+500 is merged with the recorded worker crash.
        exit(dart.app, Process.myPid(), 4, at + 500, null);
        exit(dart.app, 77, 5, at + 1000, "ab\0libc.so\0\1#00 pc 0001 /system/lib64/libc.so\0xy");
        exit(dart.app, 78, 6, at + 2000, "\"main\" tid=1 Blocked");
        exit(dart.app, 79, 16, at + 3000, null);
        List<Map<String, Object>> reports = (List) dart.call("diagnostics", "pendingCrashReports", null).value;
        // Reports are newest first: the anr at +2000, the native crash at +1000, then the crash at
        // +500.
        assertEquals("[anr, crash_native, crash]", values(reports, "kind"));
        // Of the raw native trace bytes, only the library line and the frame line remain, each
        // ending in a newline.
        assertEquals("libc.so\n#00 pc 0001 /system/lib64/libc.so\n", reports.get(1).get("trace"));
        assertTrue(((String) reports.get(2).get("trace")).startsWith("thread \"worker\"\njava.lang.IllegalStateException: boom"));

        // Marking up to at+1000 deletes the crash file and both reports at or before that time,
        // leaving only the anr.
        dart.call("diagnostics", "markCrashReportsSent", Map.of("upTo", at + 1000));
        assertFalse(file.exists());
        assertEquals("[anr]", values((List) dart.call("diagnostics", "pendingCrashReports", null).value, "kind"));
        assertEquals("success", dart.call("diagnostics", "setStateSummary", Map.of("summary", "screen=player")).kind);
    }

    @Test
    public void pairingTakesTheLatestRecordForTheEarliestExitAboveTheWatermark() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Exits and records at or below the watermark 39999 are ignored.
        c.getSharedPreferences("hp_diagnostics", 0).edit().putLong("exit_watermark", 39999).commit();
        // The malformed line and the empty line in the file are skipped.
        Files.write(new File(c.getFilesDir(), "hp_crash.jsonl").toPath(), ("{\"at\":39999,\"pid\":5}\n{\"at\":40000,\"pid\":5,"
                + "\"exception\":\"E\",\"message\":\" \"}\n{\"at\":100000,\"pid\":5,\"trace\":\"T3\"}\nnot json\n\n"
                + "{\"at\":99500,\"pid\":6,\"trace\":\"file\"}\n").getBytes(StandardCharsets.UTF_8));
        exit(c, 5, 4, 160000, null);
        exit(c, 5, 4, 100000, null);
        // Pid 6 brings its own 30000-character trace, which wins over the pid 6 record in the
        // file.
        exit(c, 6, 4, 100500, "x".repeat(30000));
        exit(c, 7, 6, 39999, "at the watermark");
        List<Map<String, Object>> r = CrashRecords.collectCrashRecords(c);
        // The exit of pid 5 at 100000 takes the record at 100000 and its trace T3. The later exit
        // at 160000 gets none, and the record at 40000, paired with nothing, stays as j-5-40000.
        assertEquals("[a-5-160000, a-6-100500, a-5-100000, j-5-40000]", values(r, "id"));
        assertNull(r.get(0).get("trace"));
        // Traces are cut to 24000 characters, followed by a note carrying the original length.
        assertEquals("x".repeat(24000) + "\n…（已截断，原始 30000 字符）", r.get(1).get("trace"));
        assertEquals("T3", r.get(2).get("trace"));
        // A blank message leaves the description as the exception name alone.
        assertEquals("E", r.get(3).get("description"));
    }

    @Test
    public void recordCrashKeepsTheNewest16AndCutsMessages() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            // Each message is the index followed by 600 x's, so 601 or 602 characters long.
            CrashRecords.recordCrash(c, Thread.currentThread(), new RuntimeException(i + "x".repeat(600)));
        }
        List<String> lines = Files.readAllLines(new File(c.getFilesDir(), "hp_crash.jsonl").toPath());
        // Twenty records leave the newest 16, so the first line is record 4.
        assertEquals(16, lines.size());
        String message = new JSONObject(lines.get(0)).getString("message");
        // Messages are cut to 512 characters.
        assertEquals(512, message.length());
        assertTrue(message.startsWith("4x"));
    }

    private static void exit(Context c, int pid, int reason, long at, String trace) {
        ApplicationExitInfoBuilder info = ApplicationExitInfoBuilder.newBuilder().setPid(pid).setReason(reason).setTimestamp(at);
        if (trace != null) {
            info.setTraceInputStream(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8)));
        }
        shadowOf(c.getSystemService(ActivityManager.class)).addApplicationExitInfo(info.build());
    }

    private static String values(List<Map<String, Object>> records, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> record : records) {
            values.add(record.get(key));
        }
        return values.toString();
    }
}
