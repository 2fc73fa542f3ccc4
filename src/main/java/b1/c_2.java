package b1;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task run through the future q; s records that a cancel was asked for.
 */
public class c_2<R> {
    public final AtomicBoolean s = new AtomicBoolean();
    public final FutureTask<R> q;

    public c_2(Callable<R> work) {
        q = new FutureTask<>(work);
    }
}
