/*
 * A callback that shows a chosen index on a FilterView's button and spinner, then re-enables item
 * selection after a short delay.
 */
package com.rallabex.android.views

import android.widget.Spinner
import app.feed.UiUtils
import com.rallabex.android.R

class SelectFilterAction(private val filterView: FilterView, private val selectedIndex: Int): () -> Unit {
    override fun invoke() {
        filterView.updateButtonText(selectedIndex)
        filterView.findViewById<Spinner>(R.id.spinner).setSelection(selectedIndex)

        UiUtils.runDelayed(150L) { filterView.itemSelectionEnabled = true }
    }
}
