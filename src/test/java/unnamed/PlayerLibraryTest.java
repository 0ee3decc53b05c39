/*
 * Plain JUnit tests, run without Robolectric, of the library code's own logic: text and list
 * utilities, ad playback state, a load that can be cancelled and resumed, lazily built providers,
 * and the coroutine select and suspend helpers. Each test drives one piece directly with small
 * hand-built inputs. The assertions compare against values that can be worked out by hand, such as
 * byte counts, hash codes, positions and call orders.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The player, coroutine and injection library pieces' own logic. */
public class PlayerLibraryTest {

    @Test
    public void utf8LengthCountsTwoThreeAndFourByteCharactersAndRejectsLoneSurrogates() {
        // The expected lengths come from String.getBytes in UTF-8, covering 1-, 2-, 3- and 4-byte
        // characters. The surrogate pair counts as 4 bytes, so the last string gives 1 + 4 + 1 + 3
        // = 9.
        for (String s : new String[] {"", "abc", "aé", "é€x", "a\uD83D\uDE00b€"}) {
            assertEquals(s, s.getBytes(StandardCharsets.UTF_8).length, Utf8Util.utf8Length(s));
        }
        // A trailing high surrogate, a low surrogate with no high one before it, and a high
        // surrogate followed by a non-surrogate each throw.
        for (String s : new String[] {"€\uD83D", "a\uDE00", "€\uD83Dx"}) {
            assertThrows(UnpairedSurrogateException.class, () -> Utf8Util.utf8Length(s));
        }
    }

    @Test
    public void rangeListViewsTheArraySlice() {
        int[] data = {9, 1, 2, 1, 7};
        // A view of data from index 1 up to, but not including, index 4, giving [1, 2, 1]; indexes
        // count from the start of the view.
        IntArrayRangeList view = new IntArrayRangeList(data, 1, 4);
        assertEquals("[1, 2, 1]", view.toString());
        assertEquals(0, view.indexOf(1));
        assertEquals(2, view.lastIndexOf(1));
        assertEquals(-1, view.indexOf(7));
        // contains(1L) is false, because a Long never equals the view's Integer elements.
        assertFalse(view.contains(1L));
        List head = view.subList(0, 2);
        assertEquals(Arrays.asList(1, 2), head);
        // The standard List hash of [1, 2]: 31 * (31 * 1 + 1) + 2 = 994.
        assertEquals(994, head.hashCode());
        assertEquals(head, IntLists.of(1, 2));
        // An empty range gives the shared empty list.
        assertSame(Collections.emptyList(), view.subList(2, 2));
        // set writes through to the backing array at 1 + 1 = 2 and returns the old value, 2.
        assertEquals(2, view.set(1, 5));
        assertEquals(5, data[2]);
        // The view has three elements, so index 3 and a range ending at 4 are both out of bounds.
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> view.subList(2, 4));
    }

    @Test
    public void delegatingListSizesByCountAndRemovesThroughRemoveAt() {
        List backing = new ArrayList(Arrays.asList("item0", "item1", "item2"));
        // Only count, removeAt and get are supplied. size, remove and the iterator's remove are
        // expected to go through them.
        DelegatingList list = new DelegatingList() {
            public int count() {
                return backing.size();
            }

            public Object removeAt(int i) {
                return backing.remove(i);
            }

            public Object get(int i) {
                return backing.get(i);
            }
        };
        assertEquals(3, list.size());
        assertEquals("item1", list.remove(1));
        // Removing through the iterator after one next() takes out item0, which leaves item2.
        Iterator it = list.iterator();
        it.next();
        it.remove();
        assertEquals(Arrays.asList("item2"), new ArrayList(list));
    }

    @Test
    public void nextAdIndexSkipsPlayedAndSkippedAdsAndStatesCompareByContent() {
        // One group of four ads with the states 2, 0, 3, 1. From 0 the next ad is 1, from 1 it
        // passes over index 2 to 3, and from 3 it gives 4, one past the last index.
        AdPlaybackState state = ads(new int[] {2, 0, 3, 1});
        assertEquals(1, state.getNextAdIndex(0));
        assertEquals(3, state.getNextAdIndex(1));
        assertEquals(4, state.getNextAdIndex(3));
        // States built from equal arrays are equal and have equal hashes; changing one ad's state
        // breaks equality.
        assertEquals(state, ads(new int[] {2, 0, 3, 1}));
        assertEquals(state.hashCode(), ads(new int[] {2, 0, 3, 1}).hashCode());
        assertNotEquals(state, ads(new int[] {2, 0, 3, 2}));
    }

    /**
     * Builds an ad state from the given per-ad states, with one AdGroupInfo per state at time i *
     * 1000 and an empty media-entry array of the same length.
     */
    private static AdPlaybackState ads(int[] states) {
        AdGroupInfo[] groups = new AdGroupInfo[states.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new AdGroupInfo(i * 1000L);
        }
        return new AdPlaybackState(4, 1, states, new MediaEntry[states.length], new long[] {5}, new String[] {"audio/mp4"}, groups);
    }

    @Test
    public void loadStopsOnCancelAndResumesWhereItStopped() throws IOException {
        // 10 bytes of media, read from position 2 for a length of 8.
        byte[] media = new byte[10];
        int[] inits = {0};
        int[] commits = {0};
        ExtractorLoadTask[] task = {null};
        List<Integer> read = new ArrayList<>();
        ChunkExtractor extractor = new ChunkExtractor() {
            public void init(OutputProvider output, long startTimeUs, long endTimeUs) {
                inits[0]++;
            }

            // Reads up to 4 bytes per call and cancels the load during the very first read.
            // Returns -1 once the input is exhausted, and 0 otherwise.
            public int read(InputReader input, long[] seekPosition) throws IOException {
                int n = input.read(new byte[4], 0, 4);
                read.add(n);
                if (read.size() == 1) {
                    task[0].cancelLoad();
                }
                return n < 0 ? -1 : 0;
            }
        };
        ByteSource source = new ByteSource(media);
        task[0] = new ExtractorLoadTask(source, new SourceSpec(2, 8), new FormatInfo("audio/mp4"), 0, null, new ExtractorWrapper(extractor));
        // Counts output commits; each of the two loads commits once.
        task[0].outputProvider = () -> commits[0]++;
        task[0].load();
        // The cancelled first load stopped after one 4-byte read, left nextLoadPosition at 4, and
        // closed the source.
        assertEquals(4, task[0].nextLoadPosition);
        assertEquals(1, source.closes);
        // Clearing the cancel flag lets load() run again from nextLoadPosition.
        task[0].loadCanceled = false;
        task[0].load();
        // The resumed load opened at 2 + 4, was not initialised again, and read the last 4 bytes.
        assertEquals(6, source.openedAt);
        assertEquals(Arrays.asList(4, 4, -1), read);
        assertEquals(8, task[0].nextLoadPosition);
        // The stats source counts all 8 bytes across both loads.
        assertEquals(8, task[0].statsSource.bytesRead);
        assertEquals(1, inits[0]);
        assertEquals(2, commits[0]);
        assertEquals(2, source.closes);
    }

    /**
     * A byte-array source that records where it was opened and how often it was closed.
     */
    static final class ByteSource implements UpstreamSource {
        final byte[] data;
        int openedAt;
        int at;
        int closes;

        ByteSource(byte[] data) {
            this.data = data;
        }

        public long open(SourceSpec spec) {
            // The spec's position is an index into data, so opening at 6 leaves 10 - 6 = 4
            // readable bytes.
            at = openedAt = (int) spec.position;
            return spec.length;
        }

        public int read(byte[] buffer, int offset, int length) {
            // Reports min(length, remaining) and moves the cursor by that much. Once nothing
            // remains it returns -1.
            int n = Math.min(length, data.length - at);
            at += Math.max(n, 0);
            return n <= 0 ? -1 : n;
        }

        public void close() {
            closes++;
        }
    }

    @Test
    public void memoisedProvidersBuildOnceAndDelegatesForward() {
        List<Integer> built = new ArrayList<>();
        // The factory records each binding id it builds and returns "binding" plus the id. Nothing
        // is built when the graph is constructed.
        LazyComponents graph = new LazyComponents((id, g) -> {
            built.add(id);
            return "binding" + id;
        }, null);
        assertTrue(built.isEmpty());
        // Repeated gets on provider0 return the same object. Ids 0, 3 and 8 are each built once,
        // even though sourceListA is read twice.
        assertSame(graph.provider0.get(), graph.provider0.get());
        assertEquals("binding3", graph.sourceListA.get());
        assertEquals("binding8", graph.sourceListC.get());
        graph.sourceListA.get();
        assertEquals(Arrays.asList(0, 3, 8), built);
        // setDelegate on sourceListB throws IllegalStateException, and so does get on a fresh
        // DelegatingValue built with false.
        assertThrows(IllegalStateException.class, () -> DelegatingValue.setDelegate(graph.sourceListB, graph.provider1));
        assertThrows(IllegalStateException.class, () -> new DelegatingValue(21, false).get());
    }

    @Test
    public void frozenSnapshotShowsTheBuilderReadOnly() {
        SnapshotBuilder builder = new SnapshotBuilder();
        // The snapshot sees items added to the builder after it was made, while its tags reject
        // any write.
        FrozenSnapshot snapshot = new FrozenSnapshot(builder);
        builder.items.add("a");
        assertEquals(Arrays.asList("a"), snapshot.items);
        assertThrows(UnsupportedOperationException.class, () -> snapshot.tags.add("t"));
    }

    @Test
    public void selectOnJoinSelectsAtOnceForADoneJobAndRegistersOnARunningOne() {
        // A job built with true and given a finished state: registering selects at once with the
        // unit value.
        CoroutineJob done = new CoroutineJob(true);
        done.state = "finished";
        SelectRegistration first = new SelectRegistration();
        SelectRegisterAdapter.REGISTER_SELECT.invoke(done, first, null);
        assertSame(UnitHolder.INSTANCE, first.result);

        // A job built with false turns into an active incomplete state that holds the
        // registration's disposable as its only handler. Nothing is selected until that handler is
        // invoked.
        CoroutineJob lazy = new CoroutineJob(false);
        SelectRegistration second = new SelectRegistration();
        SelectRegisterAdapter.REGISTER_SELECT.invoke(lazy, second, null);
        IncompleteState state = (IncompleteState) lazy.state;
        assertTrue(state.active);
        assertEquals(Arrays.asList(second.disposable), state.handlers);
        assertNull(second.result);
        ((JobCompletionHandler) second.disposable).invoke(null);
        assertSame(UnitHolder.INSTANCE, second.result);
    }

    @Test
    public void processSuspendsWithTheCollectorAndResumesWithTheRest() {
        List<Object> got = new ArrayList<>();
        ResumeTarget[] held = {null};
        // The collector suspends on "b" and keeps its continuation; any other value returns unit
        // at once.
        ValueCollector collector = (value, continuation) -> {
            got.add(value);
            if (value.equals("b")) {
                held[0] = continuation;
                return SuspendFrame.SUSPENDED;
            }
            return UnitHolder.INSTANCE;
        };
        Processor processor = new Processor((value, c) -> EmitFunctionAdapter.EMIT_FUNCTION.invoke(collector, value, c));
        processor.head = new Node("a");
        processor.head.next = new Node("b");
        processor.head.next.next = new Node("c");
        Object[] finished = {null};
        SuspendFrame caller = new SuspendFrame(null) {
            public Object invokeSuspend(Object result) {
                return finished[0] = result;
            }
        };
        // process emits "a", suspends at "b" and returns SUSPENDED, with head still pointing at
        // the "b" node.
        assertSame(SuspendFrame.SUSPENDED, Processor.process(processor, caller));
        assertEquals(Arrays.asList("a", "b"), got);
        assertEquals("b", processor.head.value);
        // Resuming the held continuation emits "c", clears head, and resumes the caller frame with
        // unit.
        held[0].resumeWith(UnitHolder.INSTANCE);
        assertEquals(Arrays.asList("a", "b", "c"), got);
        assertNull(processor.head);
        assertSame(UnitHolder.INSTANCE, finished[0]);
    }
}
