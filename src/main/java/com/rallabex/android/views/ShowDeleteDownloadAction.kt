/*
 * A callback run after an episode's download is removed. On the main thread, it refreshes a
 * DownloadControlView from the tracker's current state and shows snackbars. When the control is
 * visible inside a downloads screen, it also deselects its row.
 */
package com.rallabex.android.views

import android.widget.LinearLayout
import app.feed.UiUtils
import app.library.Episode
import app.login.BaseFragment
import app.media.DownloadTracker
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import downloadui.RestoreDownloadAction
import com.mikepenz.fastadapter.select.getSelectExtension

class ShowDeleteDownloadAction(private val download: Episode, private val controlView: DownloadControlView): () -> Unit {
    override fun invoke() {
        UiUtils.runOnMainThread {
            // The state is read again from DownloadTracker instead of being assumed, so the view
            // shows whatever the tracker now reports.
            val downloadState = DownloadTracker.getDownloadState(download)
            controlView.updateState(downloadState)
            // The undo snackbar appears only when the control view has an episode, and it restores
            // that episode, not the download field.
            controlView.episode?.let {
                UiUtils.showSnackbar(
                        controlView.findViewById<LinearLayout>(R.id.viewDownloadControl),
                        UiUtils.getStringRes(R.string.download_cancelled),
                        UiUtils.getStringRes(R.string.undo),
                        RestoreDownloadAction(it))
            }
            UiUtils.showSnackbar(
                    controlView.findViewById<LinearLayout>(R.id.viewDownloadControl),
                    UiUtils.getStringRes(R.string.deleted_from_downloads))

            if (controlView.visibleFlag) {
                controlView.itemView?.apply {
                    (BaseFragment.currentFragment as? DownloadsFragment)?.let {
                        val pos = adapterPosition
                        it.fastAdapter.getSelectExtension().deselect(pos)
                        // Once no rows remain selected, suggestion paging is reset and the
                        // fragment is notified through onPaginationReset.
                        if (it.fastAdapter.getSelectExtension().selectedItems.isEmpty()) {
                            it.suggestionPaging.reset()
                            it.onPaginationReset()
                        }
                    }
                }
            }
        }
    }
}
