package b1;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * A loader that runs its work as a task: h is the pending task, i the one being cancelled.
 */
public class a_2<D> extends b_2<D> {
    public a_3<D> h;
    public a_3<D> i;

    public a_2(Context context) {
        super(context);
    }

    public static class a_3<D> extends c_2<D> {
        public a_3(Callable<D> work) {
            super(work);
        }
    }
}
