package app.feed

import android.os.Handler
import android.os.Looper
import android.view.View
import app.model.user.User
import com.google.android.material.snackbar.Snackbar
import com.rallabex.android.foundations.RallabexApplication
import java.util.UUID

/**
 * Only the members the data layer calls; the rest of UiUtils lives with the view helpers.
 */
object UiUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun <T> runCatchingOrNull(block: () -> T): T? = app.feed.runCatchingOrNull(block)

    @JvmStatic
    fun runOnMainThread(action: () -> Unit) {
        mainHandler.post(action)
    }

    @JvmStatic
    fun getStringRes(id: Int): String = RallabexApplication.instance.getString(id)

    @JvmStatic
    fun generateId(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun getCurrentUser(): User? = SessionManager.buildSignedInUser()

    @JvmStatic
    fun showMessage(view: View?, text: String) {
        view?.let { Snackbar.make(it, text, Snackbar.LENGTH_LONG).show() }
    }
}

fun <T> runCatchingOrNull(block: () -> T): T? = try {
    block()
} catch (t: Throwable) {
    null
}

@JvmName("runCatchingOrNullOf")
fun <T> (() -> T).runCatchingOrNull(): T? = runCatchingOrNull(this)
