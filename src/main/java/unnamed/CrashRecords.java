/*
 * Records uncaught exceptions as JSON lines in the app's files directory and later merges them
 * with the system's process-exit history into a single list of crash maps. recordCrash rewrites
 * the file on each crash and keeps the 16 newest entries. collectCrashRecords reads the watermark
 * from the "hp_diagnostics" preferences and keeps only newer records. Each REASON_CRASH exit can
 * consume one nearby file record from the same pid, and the file records left over are emitted on
 * their own. setProcessStateSummary attaches a short text to the current process so that it comes
 * back later in the exit info's state_summary field.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃记录的写入与读取：进程内未捕获的异常以 JSONL 写入 hp_crash.jsonl，
 * 读取时与系统的 ApplicationExitInfo 合并。
 */
public abstract class CrashRecords {

        /**
         * Volatile, so a write from one thread is seen by readers on other threads without
         * locking.
         */
        public static volatile boolean enabled;

        /** 不采集的退出原因：PACKAGE_STATE_CHANGE(15)、PACKAGE_UPDATED(16)。 */
        public static final Set<Integer> ignoredReasons = SetFactory.toSet(new Integer[]{15, 16});

        /**
         * 设置进程状态摘要（最多 128 字节），API 30 起有效。
         * <p>
         * 该摘要随进程的退出记录保存，之后可经 ApplicationExitInfo.getProcessStateSummary() 读回。
         */
        public static void setProcessStateSummary(Context ctx, String msg) {
                if (Build.VERSION.SDK_INT >= 30) {
                        ActivityManager am = null;
                        // "activity" is the ActivityManager service name. The instanceof check
                        // also covers a null service, in which case the method returns without
                        // doing anything.
                        Object systemService = ctx.getSystemService("activity");
                        if (systemService instanceof ActivityManager) {
                                am = (ActivityManager) systemService;
                        }
                        if (am == null) return;
                        byte[] bytes = msg.getBytes(Charsets.UTF_8);
                        // The cut is made in bytes, not characters. A 200-byte message keeps its
                        // first 128 bytes.
                        byte[] summary = bytes.length > 128 ? Arrays.copyOf(bytes, 128) : bytes;
                        try {
                                // A failure to set the summary is swallowed, so this call never
                                // throws from the API 30 branch.
                                am.setProcessStateSummary(summary);
                        } catch (Throwable unused) {
                        }
                }
        }

        /**
         * 采集历史崩溃记录（含文件读取），排序后最多返回 32 条。
         * <p>
         * 合并两个来源，只取 exit_watermark 之后的记录：
         * <ol>
         *   <li>uncaughtException 时写入的 JSONL 文件记录</li>
         *   <li>ApplicationExitInfo（API 30 起）</li>
         * </ol>
         * 合并规则：
         * <ul>
         *   <li>REASON_CRASH 的退出记录与文件记录按「同 pid、时间差 ≤60s」配对，取时间最近的一条；
         *       退出记录没有 trace 时用文件记录的堆栈补上</li>
         *   <li>PACKAGE_STATE_CHANGE / PACKAGE_UPDATED 丢弃</li>
         * </ul>
         * 字段语义见 android.app.ApplicationExitInfo（reason/status/importance/pss/rss 等）。
         */
        public static List collectCrashRecords(Context ctx) {
                // A missing key reads as 0, so every record with a positive timestamp passes. Only
                // records strictly later than the watermark are kept, and this method does not
                // update the watermark.
                long watermark = ctx.getSharedPreferences("hp_diagnostics", Context.MODE_PRIVATE).getLong("exit_watermark", 0L);
                List fileRecords = readCrashFile(ctx);
                ArrayList arrayList = new ArrayList();
                for (Object next : fileRecords) {
                        if (((JSONObject) next).optLong("at") > watermark) {
                                arrayList.add(next);
                        }
                }
                // loaded is a mutable copy. Paired records are removed from it below, so that only
                // unpaired file records reach the second loop.
                ArrayList<JSONObject> loaded = new ArrayList<>(arrayList);
                ArrayList out = new ArrayList();
                if (Build.VERSION.SDK_INT >= 30) {
                        ActivityManager am = null;
                        Object systemService = ctx.getSystemService("activity");
                        if (systemService instanceof ActivityManager) {
                                am = (ActivityManager) systemService;
                        }
                        List infos = null;
                        if (am != null) {
                                try {
                                        // Asks for at most 32 exit records for this package. A pid
                                        // of 0 means the records of all processes are returned.
                                        infos = am.getHistoricalProcessExitReasons(ctx.getPackageName(), 0, 32);
                                } catch (Throwable unused) {
                                        infos = null;
                                }
                        }
                        if (infos == null) {
                                // A failed or null lookup becomes an empty list, so the loop
                                // simply does nothing.
                                infos = EmptyList.INSTANCE;
                        }
                        // Order matters because pairing removes file records: an exit processed
                        // earlier claims a matching file record before a later exit can see it.
                        for (ApplicationExitInfo info : (List<ApplicationExitInfo>) CollectionsJoinKt.sortedWith(new ExitInfoComparator(), infos)) {
                                // Reasons 15 and 16 are dropped here, so the later switch never
                                // reaches their cases.
                                if (info.getTimestamp() > watermark && !ignoredReasons.contains(Integer.valueOf(info.getReason()))) {
                                        JSONObject paired = null;
                                        if (info.getReason() == ApplicationExitInfo.REASON_CRASH) {
                                                int pid = info.getPid();
                                                long ts = info.getTimestamp();
                                                ArrayList candidates = new ArrayList();
                                                for (JSONObject it : loaded) {
                                                        if (it.optInt("pid") == pid) {
                                                                long at = it.optLong("at");
                                                                // A file record qualifies when it was written at or
                                                                // before the exit and at most 60000 ms earlier. With
                                                                // ts=100000: at=45000 qualifies (gap 55000),
                                                                // at=30000 does not (gap 70000), and at=100500 does
                                                                // not because it comes after the exit.
                                                                if (at <= ts && ts - at <= 60000) {
                                                                        candidates.add(it);
                                                                }
                                                        }
                                                }
                                                // Picks the candidate with the largest "at". A
                                                // strict less-than keeps the first of equal
                                                // timestamps. For candidates at 50000, 80000 and
                                                // 80000, the first 80000 one wins.
                                                Iterator iter = candidates.iterator();
                                                if (iter.hasNext()) {
                                                        Object best = iter.next();
                                                        if (iter.hasNext()) {
                                                                long bestAt = ((JSONObject) best).optLong("at");
                                                                do {
                                                                        Object next = iter.next();
                                                                        long nextAt = ((JSONObject) next).optLong("at");
                                                                        if (bestAt < nextAt) {
                                                                                best = next;
                                                                                bestAt = nextAt;
                                                                        }
                                                                } while (iter.hasNext());
                                                        }
                                                        paired = (JSONObject) best;
                                                }
                                                if (paired != null) {
                                                        // Removing the paired record stops it from pairing
                                                        // with another exit and from being emitted again as
                                                        // a file-only record.
                                                        loaded.remove(paired);
                                                }
                                        }
                                        // For example, pid 1234 at timestamp 5000 gives
                                        // "a-1234-5000". File-only records use the "j-" prefix, so
                                        // the ids from the two sources stay distinct.
                                        String id = "a-" + info.getPid() + "-" + info.getTimestamp();
                                        // Reason 4 maps to crash, 5 to crash_native, 6 to anr, 2,
                                        // 10 and 11 to killed, 9 to resource, 3 to low_memory and
                                        // 7 to init_failure. Every other reason, such as 0, 1, 8,
                                        // 12, 13 or 14, becomes "other".
                                        String kind = info.getReason() == 4 ? "crash" : info.getReason() == 5 ? "crash_native" : info.getReason() == 6 ? "anr" : (info.getReason() == 2 || ((info.getReason() == 10) || (info.getReason() == 11))) ? "killed" : info.getReason() == 9 ? "resource" : info.getReason() == 3 ? "low_memory" : info.getReason() == 7 ? "init_failure" : "other";
                                        String reasonName;
                                        switch (info.getReason()) {
                                                case 0:
                                                        reasonName = "UNKNOWN";
                                                        break;
                                                case 1:
                                                        reasonName = "EXIT_SELF";
                                                        break;
                                                case 2:
                                                        reasonName = "SIGNALED";
                                                        break;
                                                case 3:
                                                        reasonName = "LOW_MEMORY";
                                                        break;
                                                case 4:
                                                        reasonName = "CRASH";
                                                        break;
                                                case 5:
                                                        reasonName = "CRASH_NATIVE";
                                                        break;
                                                case 6:
                                                        reasonName = "ANR";
                                                        break;
                                                case 7:
                                                        reasonName = "INITIALIZATION_FAILURE";
                                                        break;
                                                case 8:
                                                        reasonName = "PERMISSION_CHANGE";
                                                        break;
                                                case 9:
                                                        reasonName = "EXCESSIVE_RESOURCE_USAGE";
                                                        break;
                                                case 10:
                                                        reasonName = "USER_REQUESTED";
                                                        break;
                                                case 11:
                                                        reasonName = "USER_STOPPED";
                                                        break;
                                                case 12:
                                                        reasonName = "DEPENDENCY_DIED";
                                                        break;
                                                case 13:
                                                        reasonName = "OTHER";
                                                        break;
                                                case 14:
                                                        reasonName = "FREEZER";
                                                        break;
                                                case 15:
                                                        reasonName = "PACKAGE_STATE_CHANGE";
                                                        break;
                                                case 16:
                                                        reasonName = "PACKAGE_UPDATED";
                                                        break;
                                                // A reason outside 0..16 gets a name built by
                                                // TextUtil.withPrefix from its number and "REASON_".
                                                default:
                                                        reasonName = TextUtil.withPrefix(info.getReason(), "REASON_");
                                                        break;
                                        }
                                        // Exit-based records carry 13 fields. File-only records
                                        // below carry 8 and have no importance, status, pss_kb,
                                        // rss_kb or state_summary.
                                        CoverEntry[] pairs = new CoverEntry[13];
                                        pairs[0] = new CoverEntry("id", id);
                                        pairs[1] = new CoverEntry("at", info.getTimestamp());
                                        pairs[2] = new CoverEntry("kind", kind);
                                        pairs[3] = new CoverEntry("reason", Integer.valueOf(info.getReason()));
                                        pairs[4] = new CoverEntry("reason_name", reasonName);
                                        pairs[5] = new CoverEntry("description", info.getDescription());
                                        pairs[6] = new CoverEntry("importance", Integer.valueOf(info.getImportance()));
                                        pairs[7] = new CoverEntry("status", Integer.valueOf(info.getStatus()));
                                        pairs[8] = new CoverEntry("process", info.getProcessName());
                                        pairs[9] = new CoverEntry("pss_kb", Long.valueOf(info.getPss()));
                                        pairs[10] = new CoverEntry("rss_kb", Long.valueOf(info.getRss()));
                                        Object summary;
                                        try {
                                                byte[] stateSummary = info.getProcessStateSummary();
                                                // This reads back the bytes set through
                                                // setProcessStateSummary. Reading or decoding errors
                                                // give null.
                                                summary = stateSummary != null ? new String(stateSummary, Charsets.UTF_8) : null;
                                        } catch (Throwable unused) {
                                                summary = null;
                                        }
                                        pairs[11] = new CoverEntry("state_summary", summary);
                                        InputStream s;
                                        // Getting the trace stream may throw or return null; in
                                        // either case no trace is read from the exit info.
                                        try {
                                                s = info.getTraceInputStream();
                                        } catch (Throwable unused) {
                                                s = null;
                                        }
                                        String trace = null;
                                        if (s != null) {
                                                byte[] bytes;
                                                try {
                                                        try {
                                                                // The buffer starts at 8192 bytes, or larger if
                                                                // available() already reports more bytes.
                                                                int capacity = Math.max(8192, s.available());
                                                                ByteArrayOutputStream buffer = new ByteArrayOutputStream(capacity);
                                                                StreamCopy.copy(s, buffer, 8192);
                                                                bytes = buffer.toByteArray();
                                                        } catch (Throwable th) {
                                                                // On a copy failure the stream is closed and the
                                                                // error rethrown. The outer catch then turns that
                                                                // error, or a failure in close, into bytes = null.
                                                                CloseUtils.closeFinally(s, th);
                                                                throw th;
                                                        }
                                                        s.close();
                                                } catch (Throwable failure) {
                                                        bytes = null;
                                                }
                                                if (bytes != null && bytes.length != 0) {
                                                        // Reason 5 is CRASH_NATIVE; all other reasons decode
                                                        // the trace directly as UTF-8.
                                                        if (info.getReason() == 5) {
                                                                // 原生崩溃的 trace 是二进制内容，只提取长度不少于 4 的可打印 ASCII 片段
                                                                StringBuilder out2 = new StringBuilder();
                                                                StringBuilder cur = new StringBuilder();
                                                                // Printable runs are bytes 32..126, and a run ends
                                                                // at any other byte. For the bytes "ab", 0,
                                                                // "abcdef", 0, "x", only "abcdef" is kept, because
                                                                // "ab" and "x" are shorter than 4. The scan stops
                                                                // once the output passes 24000 characters.
                                                                for (byte b : bytes) {
                                                                        int v = b & 255;
                                                                        if ((32 <= v && v < 127)) {
                                                                                cur.append((char) v);
                                                                        } else {
                                                                                if (cur.length() >= 4) {
                                                                                        out2.append(cur);
                                                                                        out2.append('\n');
                                                                                }
                                                                                cur.setLength(0);
                                                                        }
                                                                        if (out2.length() > 24000) {
                                                                                break;
                                                                        }
                                                                }
                                                                // Flushes a run that reaches the end of the data
                                                                // without a closing non-printable byte.
                                                                if (cur.length() >= 4) {
                                                                        out2.append(cur);
                                                                        out2.append('\n');
                                                                }
                                                                trace = out2.toString();
                                                        } else {
                                                                trace = new String(bytes, Charsets.UTF_8);
                                                        }
                                                }
                                                // Blank text becomes null. A 30000-character trace
                                                // keeps its first 24000 characters plus a note that
                                                // gives the original length, 30000.
                                                if (trace == null || StringsKt.isBlank(trace)) {
                                                        trace = null;
                                                } else {
                                                        trace = trace.length() > 24000 ? trace.substring(0, 24000) + "\n…（已截断，原始 " + trace.length() + " 字符）" : trace;
                                                }
                                        }
                                        String trace2 = trace;
                                        // Only when the exit gave no usable trace does the paired
                                        // file record's stack trace fill it in. optString returns
                                        // "" for a missing key, and a blank string also becomes
                                        // null.
                                        if (trace == null) {
                                                trace2 = paired != null ? paired.optString("trace") : null;
                                                if (trace2 == null || StringsKt.isBlank(trace2)) {
                                                        trace2 = null;
                                                }
                                        }
                                        pairs[12] = new CoverEntry("trace", trace2);
                                        out.add(MapUtilKt.mapOf(pairs));
                                }
                        }
                }
                // The unpaired file records are emitted as plain crashes with reason 4, ordered by
                // RecordComparator(0) before they are added.
                for (JSONObject r : (List<JSONObject>) CollectionsJoinKt.sortedWith(new RecordComparator(0), loaded)) {
                        CoverEntry[] pairs2 = new CoverEntry[8];
                        pairs2[0] = new CoverEntry("id", "j-" + r.optInt("pid") + "-" + r.optLong("at"));
                        pairs2[1] = new CoverEntry("at", r.optLong("at"));
                        pairs2[2] = new CoverEntry("kind", "crash");
                        pairs2[3] = new CoverEntry("reason", 4);
                        pairs2[4] = new CoverEntry("reason_name", "CRASH");
                        // The description is the exception class plus the message when the message
                        // is not blank, for example "java.lang.IllegalStateException: boom". With
                        // no class name it falls back to "Throwable".
                        String exType = r.optString("exception");
                        if (StringsKt.isBlank(exType)) {
                                exType = "Throwable";
                        }
                        String message = r.optString("message");
                        if (!StringsKt.isBlank(message)) {
                                exType = exType + ": " + message;
                        }
                        pairs2[5] = new CoverEntry("description", exType);
                        // The file records store no process name, so this field is always null
                        // here.
                        pairs2[6] = new CoverEntry("process", null);
                        String trace3 = r.optString("trace");
                        if (StringsKt.isBlank(trace3)) {
                                trace3 = null;
                        }
                        pairs2[7] = new CoverEntry("trace", trace3);
                        out.add(MapUtilKt.mapOf(pairs2));
                }
                // The combined list can hold up to 32 exit records plus the file records.
                // RecordComparator(1) orders it, and only the first 32 are returned.
                return CollectionsJoinKt.take(32, CollectionsJoinKt.sortedWith(new RecordComparator(1), out));
        }

        /**
         * 读取 hp_crash.jsonl：跳过空行和无法解析的行；文件不存在或读取失败时返回空列表。
         */
        public static List readCrashFile(Context ctx) {
                File file = new File(ctx.getFilesDir(), "hp_crash.jsonl");
                List empty = EmptyList.INSTANCE;
                // A missing path or a directory returns an empty list without trying to read.
                if (!file.isFile()) {
                        return empty;
                }
                try {
                        // Any read failure makes the whole method return the empty list, not a
                        // partial one.
                        ArrayList lines = FileUtils.readLines(file, Charsets.UTF_8);
                        ArrayList records = new ArrayList();
                        for (Object next : lines) {
                                String line = (String) next;
                                JSONObject it = null;
                                // Blank lines are skipped, and lines that fail to parse are
                                // dropped without an error.
                                if (!StringsKt.isBlank(line)) {
                                        try {
                                                it = new JSONObject(line);
                                        } catch (Throwable unused) {
                                                it = null;
                                        }
                                }
                                if (it != null) {
                                        records.add(it);
                                }
                        }
                        return records;
                } catch (Throwable unused) {
                        return empty;
                }
        }

        /**
         * 在 uncaughtException 处理中调用：同步把崩溃追加写入 JSONL。
         * <p>
         * 只保留最近 16 条，每次整体重写文件。字段为 at/pid/exception/message/trace，
         * collectCrashRecords 按 at/pid 与系统退出记录配对。
         */
        public static void recordCrash(Context ctx, Thread t, Throwable e) throws IOException, JSONException {
                // The thread name goes on a first line before the stack trace, and the result is
                // cut to 24000 characters, the same limit used for exit traces.
                String trace = "thread \"" + t.getName() + "\"\n" + Log.getStackTraceString(e);
                if (trace.length() > 24000) {
                        trace = trace.substring(0, 24000);
                }
                // "at" is wall-clock milliseconds and "pid" is this process. Together they are
                // what collectCrashRecords uses to pair the record with a system exit.
                JSONObject base = new JSONObject().put("at", System.currentTimeMillis())
                        .put("pid", android.os.Process.myPid())
                        .put("exception", e.getClass().getName());
                String message = e.getMessage();
                // A null message becomes "", and a message longer than 512 characters is cut to
                // 512.
                if (message == null) {
                        message = "";
                }
                String substring = message.substring(0, Math.min(512, message.length()));
                JSONObject data = base.put("message", substring).put("trace", trace);
                File f = new File(ctx.getFilesDir(), "hp_crash.jsonl");
                // The new record is appended after the existing ones. Lines that readCrashFile
                // could not parse are not carried over and vanish on this rewrite.
                List all = CollectionsJoinKt.plus(readCrashFile(ctx), data);
                int total = all.size();
                int size = Math.min(16, total);
                ArrayList records = new ArrayList(size);
                // This keeps the newest 16. With 16 stored records plus the new one, total is 17
                // and the copy starts at index 1, dropping the oldest record.
                for (int index = total - size; index < total; index++) {
                        records.add(all.get(index));
                }
                // The records, each rendered through ResultHandler(5), are joined with "\n", and a
                // final newline is appended so the file ends with a line break.
                String string = CollectionsJoinKt.joinToString(records, "\n", null, null, new ResultHandler(5), 30);
                String text = string.concat("\n");
                Charset charset = Charsets.UTF_8;
                // Opening the stream without append mode truncates the file, so the whole kept
                // list is written again each time.
                FileOutputStream fos = new FileOutputStream(f);
                try {
                        FileUtils.writeText(fos, text, charset);
                } catch (Throwable th) {
                        // On a write failure the stream is closed and the error is rethrown to the
                        // caller.
                        CloseUtils.closeFinally(fos, th);
                        throw th;
                }
                fos.close();
        }
}
