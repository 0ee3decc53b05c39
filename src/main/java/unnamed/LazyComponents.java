/*
 * Builds a fixed set of components, each produced by a ComponentFactory with its own id from 0 to
 * 17 and wrapped by Memoizer.of. Every factory receives both the app component and this instance,
 * so a factory can read other fields of this object. Three DelegatingValue placeholders are
 * created before most providers, and their real providers are attached later with setDelegate.
 * This lets providers built in between hold references to them before those delegates exist.
 * Because of this, the order of the constructor's statements is part of how it works.
 */
package unnamed;

public final class LazyComponents {
    public final OutputProvider engine;
    public final LazyValue provider0;
    public final LazyValue provider1;
    public final LazyValue provider10;
    public final LazyValue provider11;
    public final LazyValue provider12;
    public final LazyValue provider13;
    public final LazyValue provider14;
    public final LazyValue provider15;
    public final LazyValue provider16;
    public final LazyValue provider17;
    public final LazyValue provider2;
    public final LazyValue provider4;
    public final LazyValue provider5;
    public final LazyValue provider6;
    public final LazyValue provider9;
    public final DelegatingValue sourceListA;
    public final DelegatingValue sourceListB;
    public final DelegatingValue sourceListC;

    public LazyComponents(AppComponent component, OutputProvider engine) {
        this.engine = engine;
        // The second ComponentFactory argument is 2 for every provider here; only the first
        // argument, the id, differs.
        this.provider2 = Memoizer.of(new ComponentFactory(2, 2, component, this));
        this.provider1 = Memoizer.of(new ComponentFactory(1, 2, component, this));
        this.provider4 = Memoizer.of(new ComponentFactory(4, 2, component, this));
        int i = 21;
        this.sourceListA = new DelegatingValue(i, false);
        this.sourceListB = new DelegatingValue(i, false);
        this.sourceListC = new DelegatingValue(i, false);
        // provider9 is built while sourceListA, B and C are still without delegates, so anything
        // it reads from them must not be needed before those lines run.
        this.provider9 = Memoizer.of(new ComponentFactory(9, 2, component, this));
        DelegatingValue.setDelegate(this.sourceListC, Memoizer.of(new ComponentFactory(8, 2, component, this)));
        DelegatingValue.setDelegate(this.sourceListB, Memoizer.of(new ComponentFactory(7, 2, component, this)));
        this.provider10 = Memoizer.of(new ComponentFactory(10, 2, component, this));
        this.provider11 = Memoizer.of(new ComponentFactory(11, 2, component, this));
        this.provider6 = Memoizer.of(new ComponentFactory(6, 2, component, this));
        this.provider5 = Memoizer.of(new ComponentFactory(5, 2, component, this));
        // sourceListA gets its delegate only after providers 9, 10, 11, 6 and 5 have been created.
        DelegatingValue.setDelegate(this.sourceListA, Memoizer.of(new ComponentFactory(3, 2, component, this)));
        this.provider13 = Memoizer.of(new ComponentFactory(13, 2, component, this));
        this.provider14 = Memoizer.of(new ComponentFactory(14, 2, component, this));
        this.provider12 = Memoizer.of(new ComponentFactory(12, 2, component, this));
        this.provider15 = Memoizer.of(new ComponentFactory(15, 2, component, this));
        this.provider17 = Memoizer.of(new ComponentFactory(17, 2, component, this));
        this.provider16 = Memoizer.of(new ComponentFactory(16, 2, component, this));
        this.provider0 = Memoizer.of(new ComponentFactory(0, 2, component, this));
    }
}
