package unnamed;

/**
 * Provides one binding of the graph. Kind 2 builds it through the app component; other kinds
 * are not used.
 */
public final class ComponentFactory implements LazyValue {
    public final int id;
    public final int kind;
    public final AppComponent component;
    public final LazyComponents graph;

    public ComponentFactory(int id, int kind, AppComponent component, LazyComponents graph) {
        this.id = id;
        this.kind = kind;
        this.component = component;
        this.graph = graph;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 2:
                return this.component.create(this.id, this.graph);
            default:
                throw new AssertionError(this.kind);
        }
    }
}
