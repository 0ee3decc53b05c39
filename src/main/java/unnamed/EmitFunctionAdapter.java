/*
 * Wraps the three-argument emit of ValueCollector as a function object. invoke casts the receiver
 * to ValueCollector and the continuation to ResumeTarget, then forwards the value. EMIT_FUNCTION
 * is the one shared instance.
 */
package unnamed;

public final class EmitFunctionAdapter extends FunctionRef implements TriFunction {
    public static final EmitFunctionAdapter EMIT_FUNCTION = new EmitFunctionAdapter(3, ValueCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

    public EmitFunctionAdapter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object receiver, Object value, Object continuation) {
        return ((ValueCollector) receiver).emit(value, (ResumeTarget) continuation);
    }
}
