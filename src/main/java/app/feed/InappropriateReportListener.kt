/*
 * A dialog button listener that, whichever button it is given, sends its content's report with
 * reason INAPPROPRIATE through MenuBuilder's report listener.
 */
package app.feed

import analytics.MenuBuilder
import android.content.DialogInterface
import app.model.enums.ReportReason
import app.model.user.SessionProvider

/** Confirms a report of the content as inappropriate. */
class InappropriateReportListener(private val content: SessionProvider) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        MenuBuilder.ReportClickListener.sendReport(content, ReportReason.INAPPROPRIATE)
    }
}
