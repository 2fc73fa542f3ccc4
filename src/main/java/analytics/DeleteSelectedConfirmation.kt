package analytics

import android.content.DialogInterface
import app.feed.UiUtils
import app.items.DownloadsDeleteSelectionAction
import app.listeners.ClickDispatcher
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import kotlin.jvm.internal.Ref

/**
 * Confirms deleting the selected downloads: the delete runs 3000 ms later unless the snackbar's
 * undo sets the shared flag first.
 */
class DeleteSelectedConfirmation(private val fragment: DownloadsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val undone = Ref.BooleanRef()
        UiUtils.runDelayed(3000L, DownloadsDeleteSelectionAction(undone, fragment))
        UiUtils.showSnackbar(fragment.requireView(), UiUtils.getStringRes(R.string.deleted_from_downloads),
            UiUtils.getStringRes(R.string.undo), ClickDispatcher(undone))
    }
}
