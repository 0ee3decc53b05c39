package unnamed;

import java.util.Map;

/**
 * Applies one map entry to a target (TaskDispatcher kind 27 runs it on an executor).
 */
public interface EntryProcessor {
    void process(EntryTarget target, Map.Entry entry);
}
