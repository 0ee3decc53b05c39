package unnamed;

/**
 * The app's dependency graph definition: knows how to build each binding by its id.
 */
public interface AppComponent {
    /** Builds binding id; graph gives the other bindings it depends on. */
    Object create(int id, LazyComponents graph);
}
