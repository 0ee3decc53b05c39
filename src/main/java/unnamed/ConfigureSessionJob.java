package unnamed;

import java.io.IOException;

/**
 * Configures an EncoderSession: on the session's queue it makes the encoder for the config, gives
 * the encoder's input surface to the surface request, and completes with the encoder; a failure to
 * make it fails the future.
 */
public final class ConfigureSessionJob implements FutureJob, Runnable {
    public final EncoderSession session;
    public final SurfaceRequestInfo surfaceRequest;
    public final EncoderVideoConfig config;
    public FutureCompleter completer;

    public ConfigureSessionJob(EncoderSession session, SurfaceRequestInfo surfaceRequest, EncoderVideoConfig config) {
        this.session = session;
        this.surfaceRequest = surfaceRequest;
        this.config = config;
    }

    @Override
    public Object attach(FutureCompleter completer) {
        this.completer = completer;
        session.queueExecutor.execute(this);
        return "ConfigureEncoderFuture " + session;
    }

    @Override
    public void run() {
        CodecEncoder encoder;
        try {
            encoder = session.encoderProvider.create(config);
        } catch (IOException | RuntimeException e) {
            completer.setException(e);
            return;
        }
        surfaceRequest.completion.set(((SurfaceEncoderInput) encoder.input).surface);
        completer.set(encoder);
    }
}
