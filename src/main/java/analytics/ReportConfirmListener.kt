package analytics

import android.content.DialogInterface
import app.model.user.SessionProvider
import kotlin.jvm.internal.Ref

/**
 * Sends the report for the picked reason. kind selects the reason list the dialog showed:
 * 0 image or title, 1 episode, 2 podcast.
 */
internal class ReportConfirmListener(
    private val selected: Ref.IntRef,
    private val content: SessionProvider,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val reasons = when (kind) {
            0 -> OptionLists.shortReportTypes.value
            1 -> OptionLists.reportTypes.value
            else -> OptionLists.reportTypesAlt.value
        }
        MenuBuilder.ReportClickListener.sendReport(content, reasons[selected.element])
    }
}
