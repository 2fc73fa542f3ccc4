package analytics

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/** Stores the index of the reason picked in a report dialog. */
internal class ReasonSelectListener(private val selected: Ref.IntRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selected.element = which
    }
}
