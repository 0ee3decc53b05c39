package unnamed;

import android.app.ApplicationExitInfo;

import java.util.Comparator;

/**
 * Orders exit records oldest first (the system lists them newest first). collectCrashRecords
 * pairs each CRASH exit with the latest file record of its pid up to 60 s before it, so the
 * earlier of two exits of a reused pid must claim a shared record first: it is the one that
 * record belongs to.
 */
public final class ExitInfoComparator implements Comparator<ApplicationExitInfo> {
    @Override
    public final int compare(ApplicationExitInfo a, ApplicationExitInfo b) {
        return Long.compare(a.getTimestamp(), b.getTimestamp());
    }
}
