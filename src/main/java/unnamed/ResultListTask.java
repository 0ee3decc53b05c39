package unnamed;

import java.util.List;

/**
 * Answers a list on the reply; posted to the main thread by the task that built it. Kind 0
 * answers an empty list in place of null (crash reports); kind 1 passes null on (transliteration).
 */
public final class ResultListTask implements Runnable {
    public final MethodResultWrapper reply;
    public final List list;
    public final int kind;

    public ResultListTask(MethodResultWrapper reply, List list, int kind) {
        this.reply = reply;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                reply.success(list == null ? EmptyList.INSTANCE : list);
                return;
            case 1:
                reply.success(list);
                return;
            default:
                throw new IllegalStateException("ResultListTask kind " + kind);
        }
    }
}
