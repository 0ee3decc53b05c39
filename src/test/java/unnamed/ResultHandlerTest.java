/*
 * These tests check ResultHandler, whose handle method behaves according to the int it was built
 * with. They run under Robolectric so that what android.util.Log writes can be read back through
 * ShadowLog. The cases cover failure logging under each label, recursive array rendering, type
 * checks and lookups, and debug lines gated by the tag's loggable level.
 */
package unnamed;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {
    @Test
    public void failedOutcomesAreReportedUnderTheirLabel() {
        // Kinds and labels pair up by index: a failure handled with kinds[i] must produce one
        // error log whose message starts with labels[i] followed by " failed".
        int[] kinds = {0, 8, 11, 18, 99};
        String[] labels = {"Analyzer.analyze", "DeviceOrientationManager.onDeviceOrientationChanged", "Observer.onChanged", "SystemServicesManager.onCameraError", "VideoRecordEventListener.onEvent"};
        for (int i = 0; i < kinds.length; i++) {
            ResultHandler handler = new ResultHandler(kinds[i]);
            // The two handle calls return null, but ShadowLog gets only one entry per iteration,
            // so get(i) reads this iteration's entry. The count check after the loop confirms that
            // neither the unfailed outcome nor the NullPointerException case logs anything.
            assertNull(handler.handle(new CallOutcome(false, null)));
            assertNull(handler.handle(new CallOutcome(true, new IllegalStateException("boom"))));
            ShadowLog.LogItem item = ShadowLog.getLogsForTag(ErrorReporter.TAG).get(i);
            assertEquals(Log.ERROR, item.type);
            assertTrue(item.msg, item.msg.startsWith(labels[i] + " failed"));
            try {
                handler.handle(new CallOutcome(true, null));
                fail("a failure without an error");
            } catch (NullPointerException expected) {
            }
        }
        assertEquals(kinds.length, ShadowLog.getLogsForTag(ErrorReporter.TAG).size());
    }

    @Test
    public void arraysRenderElementByElement() {
        ResultHandler render = new ResultHandler(7);
        // Nested arrays are rendered element by element: a null element prints as "null", an empty
        // array as "[]", and handle(null) returns the string "null".
        assertEquals("[1, [a, null], []]", render.handle(new Object[]{1, new Object[]{"a", null}, new Object[0]}));
        assertEquals("null", render.handle(null));
    }

    @Test
    public void checksAndLookups() {
        // Kind 4 returns a Dispatcher argument itself and null for anything else.
        assertNull(new ResultHandler(4).handle("not a dispatcher"));
        Dispatcher dispatcher = new Dispatcher();
        assertSame(dispatcher, new ResultHandler(4).handle(dispatcher));
        // Kind 16 gives true for StatusRecord(1) and false for StatusRecord(2); kind 17 gives
        // false for a plain String.
        assertEquals(true, new ResultHandler(16).handle(new StatusRecord(1)));
        assertEquals(false, new ResultHandler(16).handle(new StatusRecord(2)));
        assertEquals(false, new ResultHandler(17).handle("x"));
        assertEquals("v", new ResultHandler(20).handle(new ValueHolder("v")));
    }

    @Test
    public void debugLinesOnlyWhenTheTagIsLoggable() {
        // Kind 9 returns UnitHolder.INSTANCE and writes nothing under CXCP while that tag is not
        // loggable at DEBUG.
        assertSame(UnitHolder.INSTANCE, new ResultHandler(9).handle(null));
        assertTrue(ShadowLog.getLogsForTag("CXCP").isEmpty());
        // Once CXCP is loggable at DEBUG, kind 10 writes exactly one completion line.
        ShadowLog.setLoggable("CXCP", Log.DEBUG);
        new ResultHandler(10).handle(null);
        assertEquals("setExternalFlashAeModeAsync: state3AControl.updateSignal completed", ShadowLog.getLogsForTag("CXCP").get(0).msg);
    }
}
