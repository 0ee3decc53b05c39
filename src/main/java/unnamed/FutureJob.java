package unnamed;

/**
 * Work that completes a future through the completer it is handed (CloseUtils.futureOf).
 */
public interface FutureJob {
    /**
     * Starts the work; what it returns, if not null, names the future in logs.
     */
    Object attach(FutureCompleter completer) throws Exception;
}
