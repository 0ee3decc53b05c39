package unnamed;

import java.lang.reflect.Field;

/**
 * Whether sun.misc.Unsafe can be reached here, and whether it can address array elements and the
 * memory behind direct buffers. Worked out once, when the class loads.
 */
public final class MemoryAccess {
    public static final boolean unsafeArraysSupported;
    public static final boolean unsafeBuffersSupported;

    static {
        Object unsafe = null;
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = field.get(null);
        } catch (Throwable absent) {
            // No Unsafe on this runtime: both answers stay false.
        }
        unsafeArraysSupported = unsafe != null && hasMethod(unsafe, "arrayBaseOffset", Class.class);
        boolean buffers = unsafe != null && hasMethod(unsafe, "getByte", long.class);
        try {
            // Direct buffers keep their native address in Buffer.address.
            buffers = buffers && java.nio.Buffer.class.getDeclaredField("address").getType() == long.class;
        } catch (Throwable absent) {
            buffers = false;
        }
        unsafeBuffersSupported = buffers;
    }

    private MemoryAccess() {
    }

    private static boolean hasMethod(Object target, String name, Class... parameterTypes) {
        try {
            target.getClass().getMethod(name, parameterTypes);
            return true;
        } catch (Throwable absent) {
            return false;
        }
    }
}
