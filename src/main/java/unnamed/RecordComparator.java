package unnamed;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Orders crash records newest first by "at": kind 0 the file records (JSONObject), kind 1 the
 * merged reports (Map). Equal times keep their order (the sort is stable).
 */
public final class RecordComparator implements Comparator<Object> {
    public final int kind;

    public RecordComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Long.compare(at(b), at(a));
    }

    private long at(Object record) {
        switch (kind) {
            case 0:
                return ((JSONObject) record).optLong("at");
            case 1:
                Object at = ((Map) record).get("at");
                return at instanceof Number ? ((Number) at).longValue() : 0L;
            default:
                throw new IllegalStateException("RecordComparator kind " + kind);
        }
    }
}
