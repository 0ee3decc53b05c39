package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a job's state changes and result to the listener registered under its key (JobKeys);
 * news for a key nobody listens to is dropped.
 */
public final class JobCallbackHub {
    public final Map<String, Mapper> listeners = new ConcurrentHashMap<>();

    public void deliverState(String key, JobState state) {
        deliver(key, state);
    }

    public void deliverResult(String key, JobResult result) {
        deliver(key, result);
    }

    private void deliver(String key, Object news) {
        Mapper listener = listeners.get(key);
        if (listener != null) {
            listener.handle(news);
        }
    }
}
