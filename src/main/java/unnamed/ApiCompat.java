package unnamed;

import android.icu.text.Transliterator;
import android.media.AudioManager;
import android.media.AudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Framework calls that need a newer API level than the callers check for themselves.
 */
public final class ApiCompat {
    private ApiCompat() {
    }

    /**
     * Each line through ICU's Han-Latin transliterator (API 29+): Chinese characters become
     * pinyin with tone marks, other text stays as it is. A null line stays null.
     */
    public static List mapEntries(List lines) {
        Transliterator transliterator = Transliterator.getInstance("Han-Latin");
        ArrayList out = new ArrayList(lines.size());
        for (Object line : lines) {
            out.add(line == null ? null : transliterator.transliterate((String) line));
        }
        return out;
    }

    /**
     * API 29+: the callback hears, on the executor, when the record's recording configuration changes.
     */
    public static void registerRecordingCallback(AudioRecord record, Executor executor, AudioManager.AudioRecordingCallback callback) {
        record.registerAudioRecordingCallback(executor, callback);
    }

    public static void unregisterRecordingCallback(AudioRecord record, AudioManager.AudioRecordingCallback callback) {
        record.unregisterAudioRecordingCallback(callback);
    }
}
