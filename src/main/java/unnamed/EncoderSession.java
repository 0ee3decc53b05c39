package unnamed;

import java.util.concurrent.Executor;

/**
 * One video encoder set up for one surface request. state is a SessionStates ordinal. The encoder
 * is made on queueExecutor; outcomes of configuring reach the session on sessionExecutor.
 */
public final class EncoderSession {
    public final EncoderProvider encoderProvider;
    public final QueueExecutor queueExecutor;
    public final Executor sessionExecutor;
    public int state;
    public SurfaceRequestInfo surfaceRequest;
    public CodecEncoder encoder;
    public FutureCompleter releasedCompleter;
    public CompleterFuture releasedFuture;
    public FutureCompleter readyToReleaseCompleter;
    public CompleterFuture readyToReleaseFuture;

    public EncoderSession(EncoderProvider encoderProvider, QueueExecutor queueExecutor, Executor sessionExecutor) {
        this.encoderProvider = encoderProvider;
        this.queueExecutor = queueExecutor;
        this.sessionExecutor = sessionExecutor;
    }
}
