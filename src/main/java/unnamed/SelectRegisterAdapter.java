/*
 * Function object that registers a select clause waiting for a CoroutineJob to complete. invoke
 * reads the job's state in a loop. A job that is no longer incomplete completes the select at once
 * with the unit value. Otherwise it calls tryStart, and once that returns a non-negative value it
 * installs a completion handler whose disposable is stored on the select.
 */
package unnamed;

public final class SelectRegisterAdapter extends FunctionRef implements TriFunction {
    public static final SelectRegisterAdapter REGISTER_SELECT = new SelectRegisterAdapter(3, CoroutineJob.class, "registerSelectForOnJoin", "registerSelectForOnJoin(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0);

    public SelectRegisterAdapter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object receiver, Object selectInstance, Object ignored) {
        CoroutineJob job = (CoroutineJob) receiver;
        SelectRegistration select = (SelectRegistration) selectInstance;
        Object state;
        UnitHolder unit;
        do {
            state = CoroutineJob.STATE.get(job);
            unit = UnitHolder.INSTANCE;
            // A finished job selects right away.
            if (!(state instanceof IncompleteState)) {
                select.result = unit;
                return unit;
            }
        } while (job.tryStart(state) < 0);
        select.disposable = Jobs.onCompletion(job, true, new JobCompletionHandler(job, select, 1));
        return unit;
    }
}
