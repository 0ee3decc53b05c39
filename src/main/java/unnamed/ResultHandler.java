/*
 * One Mapper class serves many small callbacks, chosen by the kind value given at construction.
 * Several kinds take a CallOutcome; when it failed, they pass its error to ErrorReporter under a
 * fixed call-site label, then return null. Other kinds return constants, test a value, render a
 * JSONObject or an array as a string, or write a debug log line. Any kind outside 0 to 20 falls to
 * the default branch, which treats its argument as a CallOutcome.
 */
package unnamed;

import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Small callbacks; the one that runs is chosen by {@code kind}.
 */
public final class ResultHandler implements Mapper {
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    /**
     * The reporter argument is not stored; only kind is kept.
     */
    public ResultHandler(ErrorReporter reporter, int kind) {
        this.kind = kind;
    }

    @Override
    public final Object handle(Object obj) {
        switch (this.kind) {
            case 0: {
                CallOutcome outcome = (CallOutcome) obj;
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    // A failed outcome must carry an error; a null error throws
                    // NullPointerException here instead of being reported.
                    Objects.requireNonNull(error);
                    ErrorReporter.report("Analyzer.analyze", error);
                }
                return null;
            }
            case 1:
                return UnitHolder.INSTANCE;
            case 2:
                return null;
            case 3:
                return Boolean.TRUE;
            case 4:
                // Works as a typed filter: anything that isn't a Dispatcher, null included,
                // becomes null.
                return obj instanceof Dispatcher ? obj : null;
            case 5:
                return ((JSONObject) obj).toString();
            case 6:
                return ((JSONObject) obj).toString();
            case 7: {
                // Arrays are rendered element by element, nested arrays included.
                if (obj instanceof Object[]) {
                    Object[] items = (Object[]) obj;
                    // A fresh kind-7 handler is the per-element transform, which is what lets
                    // nested arrays render the same way.
                    ResultHandler transform = new ResultHandler(7);
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    int count = 0;
                    for (Object item : items) {
                        // count is raised before the test, so a separator goes before every
                        // element except the first.
                        if (++count > 1) {
                            builder.append(", ");
                        }
                        CollectionsJoinKt.appendElement(builder, item, transform);
                    }
                    builder.append("]");
                    return builder.toString();
                }
                // Non-arrays go through String.valueOf, so a null argument becomes the text
                // "null".
                return String.valueOf(obj);
            }
            case 8: {
                CallOutcome outcome = (CallOutcome) obj;
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    ErrorReporter.report("DeviceOrientationManager.onDeviceOrientationChanged", error);
                }
                return null;
            }
            case 9:
                // The line is logged only when debug logging is on for the CXCP tag; the unit
                // value is returned either way.
                if (LogGate.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "setTorchIfRequired: torch control completed");
                }
                return UnitHolder.INSTANCE;
            case 10:
                if (LogGate.isDebugEnabled("CXCP")) {
                    Log.d("CXCP", "setExternalFlashAeModeAsync: state3AControl.updateSignal completed");
                }
                return UnitHolder.INSTANCE;
            case 11: {
                CallOutcome outcome = (CallOutcome) obj;
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    ErrorReporter.report("Observer.onChanged", error);
                }
                return null;
            }
            case 12:
                return UnitHolder.INSTANCE;
            case 13:
                return TaskState.COMPLETED;
            case 14:
                return UnitHolder.INSTANCE;
            case 15:
                return Boolean.TRUE;
            case 16:
                // True only for a record whose code is exactly 1.
                return Boolean.valueOf(((StatusRecord) obj).code == 1);
            case 17:
                return Boolean.valueOf(obj == null);
            case 18: {
                CallOutcome outcome = (CallOutcome) obj;
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    ErrorReporter.report("SystemServicesManager.onCameraError", error);
                }
                return null;
            }
            case 19:
                return UnitHolder.INSTANCE;
            case 20:
                // Unwraps the holder's value; a null holder throws NullPointerException.
                return ((ValueHolder) obj).value;
            default: {
                CallOutcome outcome = (CallOutcome) obj;
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    ErrorReporter.report("VideoRecordEventListener.onEvent", error);
                }
                return null;
            }
        }
    }
}
