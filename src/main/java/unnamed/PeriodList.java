package unnamed;

import java.util.List;

/**
 * The queue of media periods (PeriodId), playing one first.
 */
public interface PeriodList extends List {
}
