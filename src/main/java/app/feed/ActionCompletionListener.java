package app.feed;

import o8.c_2;
import o8.g_2;

/**
 * Ignores the result it is handed and only runs the stored completion callback.
 */
public final class ActionCompletionListener implements c_2 {
    public final jg.a_2 onCompletion;

    @Override
    public final void a(g_2 result) {
        jg.a_2 function0 = this.onCompletion;
        kg.j_2.e(function0, "$onCompletion");
        kg.j_2.e(result, "it");
        function0.b();
    }

    public ActionCompletionListener(jg.a_2 function0) {
        this.onCompletion = function0;
    }
}
