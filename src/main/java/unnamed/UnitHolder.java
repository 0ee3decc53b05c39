/*
 * Provides the one shared no-value object, whose text matches Kotlin's Unit.
 */
package unnamed;

/**
 * The single "no value" result.
 */
public final class UnitHolder {
    public static final UnitHolder INSTANCE = new UnitHolder();

    private UnitHolder() {
    }

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
