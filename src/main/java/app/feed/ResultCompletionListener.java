/*
 * Wraps a no-argument callback as a Play services completion listener that runs it once the task
 * ends, whether or not the task succeeded.
 */
package app.feed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultCompletionListener implements OnCompleteListener {
    public final kotlin.jvm.functions.Function0 onCompletion;

    @Override
    public final void onComplete(Task result) {
        kotlin.jvm.functions.Function0 function0 = this.onCompletion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function0, "$onCompletion");
        // Rejects a null callback or task before the callback is called.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "it");
        function0.invoke();
    }

    public ResultCompletionListener(kotlin.jvm.functions.Function0 function0) {
        this.onCompletion = function0;
    }
}
