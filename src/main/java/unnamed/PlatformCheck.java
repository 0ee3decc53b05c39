package unnamed;

/**
 * Tells the Android runtime apart from a desktop JVM.
 */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    /** True on ART or Dalvik, whose VM reports itself as "Dalvik"; false on any other JVM. */
    public static boolean isAndroid() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }
}
