/*
 * Base type with an integer id and state flags. Its toString prints the class tag and id, and a()
 * cancels the current task when the object is a b1.a_2.
 */
package b1;

import android.content.Context;

import androidx.core.util.DebugUtils;

import java.util.Objects;

public class b_2<D> {
    public int a;
    public a_2<D> b;
    public boolean c = false;
    public boolean d = false;
    public boolean e = true;
    public boolean f = false;

    public b_2(Context context) {
        context.getApplicationContext();
    }

    public boolean a() {
        b1.a_2 asyncLoader = (b1.a_2) this;
        b1.a_2.a_3 task = asyncLoader.h;
        if (task == null) {
            return false;
        }
        if (!asyncLoader.c) {
            asyncLoader.f = true;
        }
        // When a task is already stored in i, the current one is dropped without being cancelled,
        // and false is returned.
        if (asyncLoader.i != null) {
            Objects.requireNonNull(task);
            asyncLoader.h = null;
            return false;
        }
        Objects.requireNonNull(task);
        c_2 asyncTask = asyncLoader.h;
        asyncTask.s.set(true);
        boolean cancel = asyncTask.q.cancel(false);
        // Only a task whose cancel succeeded moves into i; either way h is cleared.
        if (cancel) {
            asyncLoader.i = asyncLoader.h;
        }
        asyncLoader.h = null;
        return cancel;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        DebugUtils.buildShortClassTag(this, sb);
        sb.append(" id=");
        // The closing brace pairs with the opening one that buildShortClassTag writes after the
        // class name.
        return sb.append(this.a).append("}").toString();
    }

    public interface a_2<D> {
    }
}
