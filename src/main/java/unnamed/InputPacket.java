package unnamed;

/**
 * A packet sent into a DataPipe.
 */
public interface InputPacket {
}
