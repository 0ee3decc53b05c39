package unnamed;

/**
 * The workarounds that apply to one camera.
 */
public interface CameraQuirks {
}
