/*
 * Robolectric tests for DeferredTask, whose trailing number picks the work. Kind 1 asks a
 * RecordingHandler for a recording, kind 0 starts a given session through the SyncController, and
 * kind 2 resolves a StateHolder's lazily supplied values into a ResolveResult. The controller
 * starts sessions through a lambda that counts its calls, throws the test's failure when one is
 * set, and otherwise returns actual. Started snapshots and answers are collected in lists for the
 * assertions.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredTaskTest {
    final List<Object> answers = new ArrayList<>();
    final List<RecordSnapshot> started = new ArrayList<>();
    RecordSnapshot actual = new RecordSnapshot(10, 4, 1);
    RuntimeException failure;
    int starts;

    /**
     * The starter reads the test's fields each time it runs, so a test can set failure or actual
     * before its first request.
     */
    final RecordingHandler handler = new RecordingHandler(new SyncController(() -> {
        starts++;
        if (failure != null) {
            throw failure;
        }
        return actual;
    }, null, started::add), "test");

    /**
     * Puts every answer, snapshot or error, into one list, so the assertions check both their
     * order and their type.
     */
    final ResultCallback answer = new ResultCallback() {
        public void onSuccess(RecordSnapshot snapshot) {
            answers.add(snapshot);
        }

        public void onError(Exception error) {
            answers.add(error);
        }
    };

    /**
     * Runs a kind-1 task to the end through get(). The wanted snapshot is what the caller asks
     * for, while the starter may return actual instead.
     */
    void request(RecordSnapshot wanted) {
        new DeferredTask(handler, wanted, answer, 1).get();
    }

    @Test
    public void firstRequestStartsASessionLaterOnesJoinIt() {
        request(new RecordSnapshot(10, 0, 1));
        RecordingSession session = handler.syncController.currentSession;
        assertEquals(RecordAction.RECORD, session.action);
        assertSame(actual, session.last);
        assertEquals(List.of(actual), started);
        assertEquals(List.of(actual), answers);
        // the handler learns on the main thread that the recording started elsewhere than asked
        assertNull(handler.current);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(actual, handler.current);

        // A second request, even for other values, joins the running session: the starter is not
        // called again, and the answer is the same actual snapshot.
        request(new RecordSnapshot(1, 1, 1));
        assertEquals(1, starts);
        assertEquals(List.of(actual, actual), answers);
    }

    @Test
    public void aSnapshotAsAskedIsNotAnnounced() {
        // Asks for the same values the starter returns, so nothing is posted and current stays
        // null after idling.
        request(new RecordSnapshot(10, 4, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handler.current);
    }

    @Test
    public void aFailedStartEndsTheSessionAndAnswersTheError() {
        failure = new IllegalStateException("no mic");
        request(new RecordSnapshot(1, 0, 0));
        assertNull(handler.syncController.currentSession);
        assertEquals(List.of(failure), answers);
        assertTrue(started.isEmpty());
    }

    @Test
    public void aReplacedSessionIsNotStarted() {
        // A session that the controller does not hold as current is not started: the starter is
        // not called, no action is set, and the Callback answers null.
        RecordingSession stale = new RecordingSession(handler.syncController.source, actual);
        new DeferredTask(handler.syncController, stale, new Callback(12, answer, handler), 0).get();
        assertEquals(0, starts);
        assertNull(stale.action);
        assertEquals(Collections.singletonList(null), answers);
    }

    @Test
    public void resolvesWithTheSnapshotOnlyWhileTheFlagIsActive() {
        StateSnapshot snapshot = new StateSnapshot(5);
        // A mutable copy of the options. The result's parameters are expected to be these, with
        // "b" replaced by 3 from the fourth holder.
        Map options = new HashMap(Map.of("a", 1, "b", 2));
        CallbackHandle handle = new CallbackHandle() {
        };
        for (boolean active : new boolean[]{true, false}) {
            StateHolder holder = new StateHolder(new LazyHolder(() -> new StateFlag(active)), new LazyHolder(() -> snapshot), new LazyHolder(() -> options), new LazyHolder(() -> Map.of("b", 3)));
            ResolveResult result = (ResolveResult) new DeferredTask(holder, new Resolver(), handle, 2).get();
            // Only while the flag is active does the result take the snapshot's mode 5 and the
            // snapshot itself; otherwise mode is 0 and the snapshot is null.
            assertEquals(active ? 5 : 0, result.mode);
            assertSame(active ? snapshot : null, result.snapshot);
            assertSame(handle, result.handle);
            assertEquals(Map.of("a", 1, "b", 3), result.parameters);
        }
    }

    @Test
    public void aMissingSnapshotIsKeptForLaterRuns() {
        // With a provider that returns no snapshot, two runs on the same holder each give mode 0
        // and a null snapshot.
        StateHolder holder = new StateHolder(new LazyHolder(() -> new StateFlag(true)), new LazyHolder(() -> null), new LazyHolder(() -> null), new LazyHolder(() -> null));
        for (int run = 0; run < 2; run++) {
            ResolveResult result = (ResolveResult) new DeferredTask(holder, new Resolver(), null, 2).get();
            assertEquals(0, result.mode);
            assertNull(result.snapshot);
        }
    }
}
