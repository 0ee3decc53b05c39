package unnamed;

/**
 * The ordinal a state switch branches on. States are kept as their ordinals; a negative value is
 * no state and maps to -1, which the switches leave to their default branch.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinalOf(int state) {
        return state < 0 ? -1 : state;
    }
}
