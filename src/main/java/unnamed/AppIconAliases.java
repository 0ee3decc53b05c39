package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's launcher icons: icon name -> the activity-alias (declared in the manifest, leading to
 * LauncherAliasActivity) that shows it. Exactly one alias should be enabled at a time.
 */
public final class AppIconAliases {
    /** In order: the first entry is the icon the manifest enables on install. */
    public static final Map ALIASES;

    static {
        LinkedHashMap aliases = new LinkedHashMap();
        aliases.put("default", "com.dranonia.heartpulse.LauncherDefault");
        aliases.put("classic", "com.dranonia.heartpulse.LauncherClassic");
        ALIASES = Collections.unmodifiableMap(aliases);
    }

    private AppIconAliases() {
    }
}
