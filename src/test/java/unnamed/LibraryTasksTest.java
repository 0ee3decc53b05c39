/*
 * Robolectric tests for PositionTracker's message handling, AudioTrackReleaser, and the
 * TaskDispatcher kinds used by the player and list code. Each test builds the task's receivers as
 * small stubs or anonymous classes, runs the task once or a few times, and checks the receiver's
 * fields or a list of recorded calls. Only the audio test waits: it awaits the release executor's
 * termination, then idles the main looper so the listener posted there runs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PositionTracker and TaskDispatcher's player and list kinds 0, 2, 6, 23, 26, 27. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {

    @Test
    public void trackerKeepsTheEarliestEventTimePerPublishTime() {
        PositionTracker tracker = new PositionTracker(null, null, null);
        // Messages with what = 1 carry a TimedEntry of event time and publish time, and each is
        // reported as handled. The three events for publish time 100 keep the smallest, 40.
        // Publish time 90 gets its own entry, and the map lists 90 before 100.
        for (long event : new long[] {50, 40, 60}) {
            assertTrue(tracker.handleMessage(Message.obtain(null, 1, new TimedEntry(event, 100))));
        }
        tracker.handleMessage(Message.obtain(null, 1, new TimedEntry(70, 90)));
        assertEquals("{90=70, 100=40}", tracker.timestamps.toString());
        // A message with what = 2 counts as handled only once closed is true.
        assertFalse(tracker.handleMessage(Message.obtain(null, 2)));
        tracker.closed = true;
        assertTrue(tracker.handleMessage(Message.obtain(null, 2)));
    }

    @Test
    public void kind0DeliversTheErrorOrElseTheItems() {
        List<Object> seen = new ArrayList<>();
        ListQuery query = new ListQuery(new ListQueryListener() {
            public void onResult(List items) {
                seen.add(items);
            }

            public void onError(Throwable error) {
                seen.add(error.getMessage());
            }
        });
        // A non-null error wins: the listener gets "gone" and never sees the list [1]. With a null
        // error the list [2] is delivered.
        new TaskDispatcher(new Exception("gone"), query, Arrays.asList(1), 0).run();
        new TaskDispatcher(null, query, Arrays.asList(2), 0).run();
        assertEquals(Arrays.asList("gone", Arrays.asList(2)), seen);
    }

    @Test
    public void kind2ReleasesTheTrackTellsTheListenerAndShutsTheLastExecutorDown() throws Exception {
        // A 44100 Hz mono 16-bit track with a 4096-byte buffer, so the release has a real track to
        // uninitialize.
        AudioTrack track = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(4096).build();
        int[] released = {0};
        // The release runs on a static executor. After that executor terminates, the static field
        // is null and pendingReleases is back to 0, so finishing the last release shut the
        // executor down.
        AudioTrackReleaser.release(track, new Handler(Looper.getMainLooper()), () -> released[0]++);
        ExecutorService executor = AudioTrackReleaser.releaseExecutor;
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(AudioTrackReleaser.releaseExecutor);
        assertEquals(0, AudioTrackReleaser.pendingReleases);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        // The release listener was posted to the main-looper handler, so it runs only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, released[0]);
    }

    @Test
    public void kind6SendsTheUpdateToTheFirstEntryOfThatName() {
        List<String> got = new ArrayList<>();
        UpdatePayload update = new UpdatePayload() {
        };
        // Only the first entry with a given name gets the update. "a" reaches a1 and never a2. The
        // exception thrown by "b"'s handler does not escape run(). "c" has a null handler, and "z"
        // matches no entry.
        ArrayList entries = new ArrayList(Arrays.asList(
                new NamedEntry("a", u -> got.add("a1")),
                new NamedEntry("b", u -> {
                    throw new IllegalArgumentException();
                }),
                new NamedEntry("a", u -> got.add("a2")),
                new NamedEntry("c", null)));
        for (String name : new String[] {"a", "b", "c", "z"}) {
            new TaskDispatcher(entries, update, name, 6).run();
        }
        assertEquals(Arrays.asList("a1"), got);
    }

    @Test
    public void kind23TracksTheQueueItsCurrentPeriodAndTimelines() {
        EventCollector collector = new EventCollector();
        // The player always reports p2 as its current period and a timeline of p1 and p2.
        collector.player = new PlayerBase() {
            public TimelinePeriod getCurrentPeriod(TimelinePeriod period) {
                period.uid = "p2";
                return period;
            }

            public List currentTimeline() {
                return Arrays.asList("p1", "p2");
            }
        };
        PeriodId p1 = new PeriodId("p1");
        PeriodId p2 = new PeriodId("p2");
        PeriodId p3 = new PeriodId("p3");
        ArrayPeriods queue = new ArrayPeriods(p1, p2, p3);
        PeriodQueueTracker tracker = collector.queueTracker;
        // Kind 23 copies the queue, so clearing the source list afterwards leaves the tracker's
        // list intact. The first entry becomes the playing period, the passed p2 the reading
        // period, and timelines are kept for two periods, not including p3.
        new TaskDispatcher(new PlaybackAnalytics(collector), (PeriodQueueSource) () -> queue, p2, 23).run();
        queue.clear();
        assertEquals(Arrays.asList(p1, p2, p3), tracker.queue);
        assertSame(p1, tracker.playingPeriod);
        assertSame(p2, tracker.readingPeriod);
        assertSame(p2, tracker.currentPeriod);
        assertEquals("p2", tracker.period.uid);
        assertEquals(2, tracker.timelines.size());
        assertFalse(tracker.timelines.containsKey(p3));
        // An empty queue keeps the periods it had.
        new TaskDispatcher(new PlaybackAnalytics(collector), (PeriodQueueSource) () -> queue, null, 23).run();
        // The tracker's queue becomes empty, while playingPeriod stays p1.
        assertTrue(tracker.queue.isEmpty());
        assertSame(p1, tracker.playingPeriod);
    }

    /**
     * An ArrayList that is also a PeriodList, so a single object can serve as the queue source's
     * result.
     */
    static final class ArrayPeriods extends ArrayList implements PeriodList {
        ArrayPeriods(Object... periods) {
            super(Arrays.asList(periods));
        }
    }

    @Test
    public void kind26StoresTheKeyCachesTheSnapshotAndRefreshes() {
        int[] refreshes = {0};
        SelectionView view = new SelectionView() {
            public void refresh() {
                refreshes[0]++;
            }
        };
        SelectionState state = new SelectionState(view);
        SelectionBridge bridge = new SelectionBridge(new OwnerHolder(state));
        ItemSnapshot snapshot = new ItemSnapshot() {
        };
        // An item with no snapshot: the key is stored and the view is not marked dirty. An item
        // with a snapshot at position 4 marks the view dirty and caches the snapshot under 4 as
        // the only entry. The view is refreshed on both runs.
        new TaskDispatcher(bridge, "k1", item(3, null), 26).run();
        assertEquals("k1", state.selectedKey);
        assertFalse(view.dirty);
        new TaskDispatcher(bridge, "k2", item(4, snapshot), 26).run();
        assertTrue(view.dirty);
        assertSame(snapshot, view.adapter.cache.entries.get(4));
        assertEquals(1, view.adapter.cache.entries.size());
        assertEquals(2, refreshes[0]);
    }

    /**
     * Builds a selectable item that reports the given position and snapshot.
     */
    private static SelectableItem item(int position, ItemSnapshot snapshot) {
        return new SelectableItem() {
            public int position() {
                return position;
            }

            public ItemSnapshot snapshot() {
                return snapshot;
            }
        };
    }

    @Test
    public void kind27ProcessesTheEntryForTheTarget() {
        List<Object> got = new ArrayList<>();
        EntryTarget target = new EntryTarget() {
        };
        AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry("k", "v");
        // Kind 27 calls the processor with the target first and the entry second.
        new TaskDispatcher((EntryProcessor) (t, e) -> got.addAll(Arrays.asList(t, e)), target, entry, 27).run();
        assertEquals(Arrays.asList(target, entry), got);
    }
}
