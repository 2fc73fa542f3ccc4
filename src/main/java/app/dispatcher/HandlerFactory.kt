/*
 * Creates Android Handlers, asynchronous where the platform allows, through reflection. It also
 * builds one coroutine dispatcher for the main looper when the object loads.
 */
package app.dispatcher

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object HandlerFactory {
    /**
     * Dispatcher for the main looper, or null if it could not be created.
     */
    val mainDispatcher: HandlerDispatcher? =
        @Suppress("DEPRECATION")
        try {
            // Any failure during creation, including reflection errors, leaves the dispatcher null
            // instead of breaking object initialisation.
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        } catch (e: Throwable) {
            null
        }

    @Suppress("DEPRECATION_ERROR")
    fun createHandler(looper: Looper, async: Boolean): Handler = when {
        // On API 28 and above, the static createAsync method is invoked reflectively, so the
        // receiver passed to invoke is null.
        async and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ->
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        async -> try {
            // Below API 28 this tries the three-argument constructor with async set to true. Only
            // NoSuchMethodException falls back to a plain Handler.
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.java
            ).newInstance(looper, null, true)
        } catch (noSuchMethod: NoSuchMethodException) {
            // Constructor not available -- fallback
            Handler(looper)
        }
        else -> Handler(looper) // fallback
    }
}
