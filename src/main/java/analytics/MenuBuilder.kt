/*
 * Builds the lists of ActionItem entries behind the app's menus for episodes, podcasts, sort
 * orders, downloads, photos and login. Most episode menus start with listen-later,
 * save-to-playlist and share entries, then append what downloadSectionItems picks from the
 * episode's current download state, then add screen-specific entries such as remove, mark finished
 * or report. Simple actions use small lambdas as click handlers. Flows that open dialogs or call
 * the server, then update the visible screen, use the nested ReportClickListener and
 * RemoveFromListListener. The fixed entries at the bottom are created lazily, and the same
 * instances are reused by every list that holds them.
 */
package analytics

import android.view.View
import com.amplitude.api.Identify
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.actions.EpisodeItem
import app.actions.HorizontalEpisodesItem
import app.api.EpisodeApi
import app.api.NullCheckCallback
import app.api.ReportsApi
import app.feed.InappropriateReportListener
import app.feed.SessionManager
import app.feed.UiUtils
import app.feed.createPlayingContextJson
import app.library.ActionItem
import app.library.Episode
import app.library.PlaylistItem
import app.library.PodcastItem
import app.media.DownloadTracker
import app.model.enums.ContentType
import app.model.enums.EpisodeFilter
import app.model.enums.LibrarySection
import app.model.enums.ReportReason
import app.model.enums.ScreenRoute
import app.model.enums.ShareType
import app.model.enums.SortOrder
import app.model.user.UserBase as BaseEntity
import app.model.user.SessionProvider
import app.network.NetworkHelper
import app.playlist.sheet.BaseBottomSheet
import app.util.StringUtils
import app.login.BaseFragment as BasePageFragment
import app.navigation.AppNavigator as ErrorAlerts
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.library.HistoryFragment
import com.rallabex.android.scenes.listen.library.ListenLaterFragment
import com.rallabex.android.scenes.listen.playlist.PlaylistFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.scenes.tabpages.fragments.LibraryFragment
import com.rallabex.android.views.DownloadControlView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * A singleton, so the builders keep no per-call state; every list they return is newly built,
 * except the lazy entries shared at the bottom.
 */
object MenuBuilder {

    @JvmStatic
    fun episodeMenu(
        episode: Episode,
        position: Int,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        // The first three entries are fixed in order: save to listen later, save to playlist at
        // the given position, then share with the episode's link.
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE,
                position
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            // Download entries go after share, so their count (one or two) shifts the index of
            // every later entry.
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            // block is handed to the finished toggle, so the caller can react after the episode's
            // finished state changes.
            addAll(
                listOf(
                    markFinishedItem(
                        episode,
                        block
                    )
                )
            )
        }
    }

    /**
     * Same shape as episodeMenu, plus a remove entry for the listening history placed before the
     * finished toggle.
     */
    @JvmStatic
    fun historyEpisodeMenu(
        episode: Episode,
        position: Int,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE,
                position
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            // No playlist id is passed, so removeFromItem falls back to ScreenRoute.HISTORY's
            // label as the list id, and playlistShared = false sends removal through the
            // non-shared server call.
            addAll(
                listOf(
                    removeFromItem(
                        UiUtils.getString(R.string.listen_history),
                        episode.id,
                        ScreenRoute.HISTORY,
                        playlistShared = false,
                        position = position
                    ), markFinishedItem(
                        episode,
                        block
                    )
                )
            )
        }
    }

    /**
     * Used where no list position is known, so saveToPlaylistItem receives its default position of
     * 0; shareType picks which report dialog the final entry opens.
     */
    @JvmStatic
    fun podcastEpisodeMenu(
        episode: Episode,
        shareType: ShareType,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            // Episode is passed to reportItem as its SessionProvider, so the report payload is
            // built from the episode's id and session label.
            addAll(
                listOf(
                    markFinishedItem(
                        episode,
                        block
                    ),
                    reportItem(
                        shareType,
                        episode
                    )
                )
            )
        }
    }

    /**
     * The listen-later entry is left out because the episode is already in that list; the menu
     * instead ends with removal from it and the finished toggle.
     */
    @JvmStatic
    fun listenLaterEpisodeMenu(
        episode: Episode,
        position: Int,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE,
                position
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            // ScreenRoute.LISTEN_LATER makes the removal map to LibrarySection.LISTEN_LATER and,
            // after success, makes onEpisodeRemoved update a ListenLaterFragment.
            addAll(
                listOf(
                    removeFromItem(
                        UiUtils.getString(R.string.listen_later),
                        episode.id,
                        ScreenRoute.LISTEN_LATER,
                        playlistShared = false,
                        position = position
                    ), markFinishedItem(
                        episode,
                        block
                    )
                )
            )
        }
    }

    /**
     * Builds the same entries as podcastEpisodeMenu and reportEpisodeMenu; the three differ only
     * in name.
     */
    @JvmStatic
    fun downloadedEpisodeMenu(
        episode: Episode,
        shareType: ShareType,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            addAll(
                listOf(
                    markFinishedItem(
                        episode,
                        block
                    ),
                    reportItem(
                        shareType,
                        episode
                    )
                )
            )
        }
    }

    /**
     * Playlist screen menu: the remove entry appears only when the current user's id matches the
     * playlist source's id and playlistItem is present.
     */
    @JvmStatic
    fun playlistEpisodeMenu(
        episode: Episode,
        playlistItem: PlaylistItem?,
        name: String,
        playlistId: String,
        position: Int,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE,
                position
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            // Only the playlist owner may remove episodes from it
            if (SessionManager.currentUser()?.id == playlistItem?.source?.id && playlistItem != null) {
                // playlistId is passed explicitly here, so removeFromItem keeps it rather than
                // falling back to the route label; the shared flag decides between the unlike call
                // and the related-episodes removal call.
                add(
                    removeFromItem(
                        name,
                        episode.id,
                        ScreenRoute.PLAYLIST,
                        playlistId,
                        playlistItem.shared,
                        position
                    )
                )
            }
            // Added with add() outside the owner check, so the finished toggle is always the last
            // entry, whether or not the remove entry was added.
            add(
                markFinishedItem(
                    episode,
                    block
                )
            )
        }
    }

    /**
     * Builds the same entries as downloadedEpisodeMenu: listen later, playlist at position 0,
     * share, download entries, finished toggle, report.
     */
    @JvmStatic
    fun reportEpisodeMenu(
        episode: Episode,
        shareType: ShareType,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
        block: () -> Unit,
    ): List<ActionItem> {
        return mutableListOf(
            saveToListenLaterItem(
                episode.id
            ), saveToPlaylistItem(
                episode.id,
                ContentType.EPISODE
            ), shareItem(
                episode.name,
                episode.rallabexLink
            )
        ).apply {
            addAll(downloadSectionItems(episode, downloadAction, downloadControlView))
            addAll(
                listOf(
                    markFinishedItem(
                        episode,
                        block
                    ),
                    reportItem(
                        shareType,
                        episode
                    )
                )
            )
        }
    }

    /**
     * Ignores the filter and returns an empty list.
     */
    fun filterItems(filter: EpisodeFilter): List<ActionItem> {
        return listOf<ActionItem>()
    }

    /**
     * Lists the six sort orders for library episode lists. The seventh ActionItem argument is true
     * only for the entry that equals sortOrder; the last argument carries the SortOrder the entry
     * stands for.
     */
    fun libraryEpisodeSortItems(sortOrder: SortOrder): List<ActionItem> {
        // Example: with sortOrder = DATE_ADDED_NEWEST, only the third entry gets true; the rest
        // get false.
        return listOf(
            ActionItem(
                "manual",
                UiUtils.getString(R.string.manual),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.MANUAL,
                SortOrder.MANUAL
            ), ActionItem(
                "date_added_oldest",
                UiUtils.getString(R.string.date_added_oldest),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.DATE_ADDED_OLDEST,
                SortOrder.DATE_ADDED_OLDEST
            ), ActionItem(
                "date_added_newest",
                UiUtils.getString(R.string.date_added_newest),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.DATE_ADDED_NEWEST,
                SortOrder.DATE_ADDED_NEWEST
            ), ActionItem(
                "most_popular",
                UiUtils.getString(R.string.most_popular),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.MOST_POPULAR,
                SortOrder.MOST_POPULAR
            ), ActionItem(
                "date_published_oldest",
                UiUtils.getString(R.string.date_published_oldest),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.DATE_PUBLISHED_OLDEST,
                SortOrder.DATE_PUBLISHED_OLDEST
            ), ActionItem(
                "date_published_newest",
                UiUtils.getString(R.string.date_published_newest),
                null,
                null,
                null,
                false,
                sortOrder == SortOrder.DATE_PUBLISHED_NEWEST,
                SortOrder.DATE_PUBLISHED_NEWEST
            )
        )
    }

    /**
     * A shorter sort list with only the popularity and publish-date orders, using the same
     * current-order check as libraryEpisodeSortItems.
     */
    fun sortItems(sort: SortOrder): List<ActionItem> {
        return listOf(
            ActionItem(
                "most_popular",
                UiUtils.getString(R.string.most_popular),
                null,
                null,
                null,
                false,
                sort == SortOrder.MOST_POPULAR,
                SortOrder.MOST_POPULAR
            ), ActionItem(
                "date_published_oldest",
                UiUtils.getString(R.string.date_published_oldest),
                null,
                null,
                null,
                false,
                sort == SortOrder.DATE_PUBLISHED_OLDEST,
                SortOrder.DATE_PUBLISHED_OLDEST
            ), ActionItem(
                "date_published_newest",
                UiUtils.getString(R.string.date_published_newest),
                null,
                null,
                null,
                false,
                sort == SortOrder.DATE_PUBLISHED_NEWEST,
                SortOrder.DATE_PUBLISHED_NEWEST
            )
        )
    }

    /**
     * Podcast menu: an optional website entry, then save to playlist (position 0), share with the
     * podcast's web link, and report.
     */
    fun podcastMenu(podcastItem: PodcastItem, shareType: ShareType): List<ActionItem> {
        return ArrayList<ActionItem>().apply {
            val link = podcastItem.website
            // The website entry is skipped for an empty string, so a podcast without a site gets
            // three entries instead of four.
            if (link.length > 0) {
                add(
                    ActionItem(
                        "open_website",
                        UiUtils.getString(R.string.open_website),
                        R.drawable.ic_website_blue,
                        OpenUrlClick(link)
                    )
                )
            }
            addAll(
                listOf(
                    saveToPlaylistItem(
                        podcastItem.id,
                        ContentType.PODCAST
                    ), shareItem(
                        podcastItem.name,
                        podcastItem.webLink
                    ), reportItem(
                        shareType,
                        podcastItem
                    )
                )
            )
        }
    }

    /**
     * Returns a pause entry followed by the given entry; downloadSectionItems passes its delete
     * entry here, so the menu reads "pause" then "delete from downloads".
     */
    fun pauseDownloadItems(
        episode: Episode,
        actionItem: ActionItem,
        block: () -> Unit,
    ): List<ActionItem> {
        return listOf(ActionItem("pause_downloading", UiUtils.getString(R.string.pause), R.drawable.ic_pause_circle_blue,
            DownloadPauseClick(episode, {
                // The caller's block is wrapped in a new lambda before DownloadPauseClick receives
                // it.
                block()
            })
        ), actionItem)
    }

    /**
     * Returns a resume entry followed by the given entry; this pair is the default that
     * downloadSectionItems keeps for states 3, 4 and 5.
     */
    fun resumeDownloadItems(
        actionItem: ActionItem,
        block: () -> Unit,
    ): List<ActionItem> {
        return listOf(ActionItem("resume_downloading",
            UiUtils.getString(R.string.resume),
            R.drawable.ic_download_dark_blue,
            ResumeDownloadCallback({
                block()
            })
        ), actionItem)
    }

    /**
     * Offers the opposite of the episode's current state. A finished episode gets a "mark as
     * unplayed" entry using MarkUnfinishedClick; any other gets "mark as played" using
     * MarkFinishedClick. Both use the same icon, and both receive block.
     */
    @JvmStatic
    fun markFinishedItem(
        episode: Episode,
        block: () -> Unit,
    ): ActionItem {
        return if (episode.finished) {
            ActionItem("mark_as_unfinished",
                UiUtils.getString(R.string.mark_as_unplayed),
                R.drawable.ic_finished_blue,
                MarkUnfinishedClick(episode, block)
            )
        } else ActionItem("mark_as_finished",
            UiUtils.getString(R.string.mark_as_played),
            R.drawable.ic_finished_blue,
            MarkFinishedClick(episode, block)
        )
    }

    /**
     * playlistId defaults to the empty string, so the library screens can leave it out and the
     * route label is used as the list id instead.
     */
    @JvmStatic
    fun removeFromItem(
        name: String,
        contentId: String,
        episodeViewedFromType: ScreenRoute,
        playlistId: String = "",
        playlistShared: Boolean,
        position: Int,
    ): ActionItem {
        var playlistId2 = playlistId
        // Example: from historyEpisodeMenu, playlistId is "", so playlistId2 becomes
        // ScreenRoute.HISTORY.label; from playlistEpisodeMenu, the real playlist id is kept.
        if (playlistId.length == 0) {
            playlistId2 = episodeViewedFromType.label
        }
        // The label is the localized "remove from" text, a space, then name; for example, the
        // listen_later string yields "<remove from> <listen later>".
        return ActionItem("remove_from", UiUtils.getString(R.string.remove_from) + " " + name, R.drawable.ic_remove_blue,
            RemoveFromListListener(
                playlistShared,
                contentId,
                playlistId2,
                episodeViewedFromType,
                position
            )
        )
    }

    /**
     * Picks the download-related entries from DownloadTracker's state for the episode, using the
     * ordinal of that state.
     */
    fun downloadSectionItems(
        episode: Episode,
        downloadAction: () -> Unit,
        downloadControlView: DownloadControlView,
    ): List<ActionItem> {
        val download = DownloadTracker.getDownloadState(episode)
        // One delete entry is built up front and reused by the pause, resume and delete-only
        // outcomes.
        val actionItem = deleteFromItem(UiUtils.getString(R.string.downloads))
        // The delete entry's click is replaced here so that tapping it calls refreshEpisodeState
        // on the download control view.
        actionItem.onClick = {
            downloadControlView.refreshEpisodeState()
        }
        // Default outcome: resume plus delete, with resume calling startDownload. States 3, 4 and
        // 5 leave this value in place.
        var currentDownloading: List<ActionItem> = resumeDownloadItems(actionItem) {
            downloadControlView.startDownload()
        }
        // Branches follow the declaration order of the download states
        when (download.ordinal) {
            // State 0 and state 6 both give a single download entry that runs the caller's
            // downloadAction.
            0 -> currentDownloading = listOf(downloadItem(downloadAction))

            // State 1 gives pause plus delete, and pausing calls refreshStatus on the control
            // view.
            1 -> currentDownloading = pauseDownloadItems(
                episode,
                actionItem
            ) {
                downloadControlView.refreshStatus()
            }

            // State 2 gives only the delete entry.
            2 -> currentDownloading = listOf(actionItem)

            3, 4, 5 -> {
            }

            6 -> currentDownloading = listOf(downloadItem(downloadAction))

            else -> throw NoWhenBranchMatchedException()
        }
        // The result holds one or two entries, which the episode menus append after share.
        return currentDownloading
    }

    /**
     * The click runs block only when UiUtils reports a current user; without one, tapping the
     * entry does nothing.
     */
    fun downloadItem(block: () -> Unit): ActionItem {
        return ActionItem("R.string.download", UiUtils.getString(R.string.download),
            R.drawable.ic_download_dark_blue,
            {
                if (UiUtils.getCurrentUser() != null) {
                    block()
                }
            }
        )
    }

    /**
     * Created without a click action; downloadSectionItems assigns onClick after construction.
     */
    fun deleteFromItem(name: String): ActionItem {
        return ActionItem("delete_from",
            UiUtils.getString(R.string.delete_from) + " " + name,
            R.drawable.ic_remove_blue
        )
    }

    /**
     * Tapping calls UiUtils.shareContent with the name and link and nulls for its last two
     * arguments.
     */
    @JvmStatic
    fun shareItem(entityName: String, rallabexLink: String): ActionItem {
        return ActionItem("cap_share",
            UiUtils.getString(R.string.cap_share),
            R.drawable.ic_share_blue,
            {
                UiUtils.shareContent(entityName, rallabexLink, null, null)
            }
        )
    }

    /**
     * Any SessionProvider can be reported; episodes and podcast items are passed in directly, so
     * both must implement it.
     */
    fun reportItem(shareType: ShareType, sessionProvider: SessionProvider): ActionItem {
        return ActionItem("R.string.report",
            UiUtils.getString(R.string.report),
            R.drawable.ic_report_flag_blue,
            ReportClickListener(
                shareType,
                sessionProvider
            )
        )
    }

    @JvmStatic
    fun saveToPlaylistItem(
        contentId: String,
        contentType: ContentType,
        position: Int = 0,
    ): ActionItem {
        // The position is passed on to openSaveToPlaylist unchanged; callers that omit it send 0.
        return ActionItem("save_to_playlist",
            UiUtils.getString(R.string.save_to_playlist),
            R.drawable.ic_add_playlist_blue,
            {
                if (UiUtils.getCurrentUser() != null) {
                    UiUtils.openSaveToPlaylist(contentId, contentType, position)
                }
            }
        )
    }

    @JvmStatic
    fun saveToListenLaterItem(episodeId: String): ActionItem {
        return ActionItem("save_to_listen_later",
            UiUtils.getString(R.string.save_to_listen_later),
            R.drawable.ic_listen_later_blue,
            {
                // Like the other account actions here, the request is sent only when a current
                // user exists.
                if (UiUtils.getCurrentUser() != null) {
                    // Posts a playing context built with an empty first argument and
                    // LibrarySection.LISTEN_LATER; ListenLaterToggle handles the response.
                    EpisodeApi.postJson(
                        episodeId,
                        createPlayingContextJson("", LibrarySection.LISTEN_LATER),
                        ListenLaterToggle
                    )
                }
            }
        )
    }

    /**
     * Click handler for report entries that opens the dialog matching shareType and hands the
     * chosen reason on to a confirm listener.
     */
    class ReportClickListener(
        private val shareType: ShareType,
        private val sessionProvider: SessionProvider,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Checked before any dialog opens, so without a connection the user only sees the
            // no-connection alert.
            if (!UiUtils.isNetworkConnected()) {
                ErrorAlerts.showNoConnection()
            } else {
                // The same IntRef is given to the select listener and to each confirm listener, so
                // both work on one shared mutable int.
                val selectedReason = Ref.IntRef()
                val selectListener = ReasonSelectListener(selectedReason)
                // 0: image or title, 1: episode, 2: podcast, 3: inappropriate content
                when (shareType.ordinal) {
                    // Each reason dialog starts with index 0 preselected and passes its own
                    // ordinal (0, 1 or 2) to ReportConfirmListener; the branches differ only in
                    // title and reason list.
                    0 -> {
                        val confirmListener = ReportConfirmListener(selectedReason, sessionProvider, 0)
                        UiUtils.showSingleChoiceDialog(
                            "report_image_or_title",
                            UiUtils.getString(R.string.report_image_or_title),
                            OptionLists.shortReportReasonLabels.value,
                            0,
                            UiUtils.getString(R.string.cancel),
                            UiUtils.getString(R.string.report),
                            selectListener,
                            null,
                            confirmListener
                        )
                    }

                    1 -> {
                        val confirmListener = ReportConfirmListener(selectedReason, sessionProvider, 1)
                        UiUtils.showSingleChoiceDialog(
                            "report_episode",
                            UiUtils.getString(R.string.report_episode),
                            OptionLists.reportReasonLabels.value,
                            0,
                            UiUtils.getString(R.string.cancel),
                            UiUtils.getString(R.string.report),
                            selectListener,
                            null,
                            confirmListener
                        )
                    }

                    2 -> {
                        val confirmListener = ReportConfirmListener(selectedReason, sessionProvider, 2)
                        UiUtils.showSingleChoiceDialog(
                            "report_podcast",
                            UiUtils.getString(R.string.report_podcast),
                            OptionLists.reportReasonLabelsAlt.value,
                            0,
                            UiUtils.getString(R.string.cancel),
                            UiUtils.getString(R.string.report),
                            selectListener,
                            null,
                            confirmListener
                        )
                    }

                    // The inappropriate-content case shows a plain confirm dialog with no reason
                    // list, so selectedReason is not used. Any ordinal above 3 matches no branch
                    // and the click does nothing.
                    3 -> {
                        val reportListener = InappropriateReportListener(sessionProvider)
                        UiUtils.showConfirmDialog(
                            "report_as_inappropriate",
                            UiUtils.getString(R.string.report_as_inappropriate),
                            UiUtils.getString(R.string.cancel),
                            UiUtils.getString(R.string.report),
                            reportListener,
                            null
                        )
                    }
                }
            }
        }

        companion object {

            /**
             * Alias that forwards straight to sendReport.
             */
            @JvmStatic
            fun report(content: SessionProvider, reason: ReportReason) = sendReport(content, reason)

            @JvmStatic
            fun sendReport(content: SessionProvider, reason: ReportReason) {
                // content must also be a BaseEntity (UserBase); any other SessionProvider makes
                // this cast throw ClassCastException before anything is sent.
                val id = (content as BaseEntity).id
                val type = content.session.label
                // Runs when the server answers. It logs "Create report" to analytics, then
                // dismisses the current bottom sheet whatever the outcome.
                val onResult = { success: Boolean ->
                    Analytics.trackFragmentEvent(
                        "Create report",
                        "",
                        BaseEntity((content as BaseEntity).id, content.session.label)
                    )
                    BaseBottomSheet.current?.dismiss()
                    if (!success) {
                        // On failure only the error alert is shown; there is no retry.
                        ErrorAlerts.showError()
                    } else {
                        // The success snackbar needs both the main activity instance and its
                        // activityMain layout; if either is missing, success is silent.
                        val activity = MainActivity.instance
                        if (activity != null) {
                            val layout = activity.findViewById<CoordinatorLayout>(R.id.activityMain)
                            if (layout != null) {
                                UiUtils.showSnackbar(
                                    layout,
                                    UiUtils.getString(R.string.report_successfully_sent),
                                    null,
                                    null
                                )
                            }
                        }
                    }
                }
                // Payload shape: {"content": {"id": id, "type": session label}, "type": reason
                // label}. Example: an episode "e1" whose session label is "episode", with reason
                // label "spam", yields content {id "e1", type "episode"} and type "spam".
                val report = JSONObject()
                val reportContent = JSONObject()
                reportContent.put("id", id)
                reportContent.put("type", type)
                report.put("content", reportContent)
                report.put("type", reason.label)
                // The screen name comes from the current fragment, or from the empty string when
                // no fragment is current.
                val fragment = BasePageFragment.currentFragment
                val fragmentName = StringUtils.screenName(if (fragment == null) "" else fragment.screenName())
                val properties = JSONObject()
                properties.put("fragmentName", fragmentName)
                Analytics.addDeviceInfo(properties)
                properties.put("report", report)
                // The analytics event is sent before the network request, so it is recorded even
                // if the report later fails.
                Analytics.sendEvent("Report", properties)
                val identify = Identify()
                // Identify.add increments the "Total report" user property by 1 for each report.
                identify.add("Total report", 1)
                Analytics.sendIdentify(identify)
                // The same report object placed in the analytics properties is the request body
                // sent to ReportsApi.reportUrl; NullCheckCallback feeds the result into onResult.
                NetworkHelper.enqueueAuthenticated(
                    1,
                    ReportsApi.reportUrl,
                    report,
                    false,
                    false,
                    false,
                    null,
                    NullCheckCallback(onResult)
                )
            }
        }
    }

    /**
     * Click handler for "remove from" entries. It picks the server call by the shared flag, and
     * its callback updates the list the episode was removed from.
     */
    class RemoveFromListListener(
        private val shared: Boolean,
        private val contentId: String,
        private val playlistId: String,
        private val screenRoute: ScreenRoute,
        private val position: Int,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // A removal request is sent only when a current user exists.
            if (UiUtils.getCurrentUser() != null) {
                // The fragment is captured at click time, so the callback updates that fragment
                // even if a different one is current when the server answers.
                val fragment = BasePageFragment.currentFragment
                if (shared) {
                    // Shared lists use the unlike call with only the content id; playlistId and
                    // the route-to-section mapping are not used on this path.
                    EpisodeApi.unlikeEpisode(contentId, RemoveResultCallback(screenRoute, fragment, position))
                } else {
                    // Maps the screen the episode was opened from to its playing-context source
                    val source = when (screenRoute.ordinal) {
                        // Routes not listed, including the playlist route, fall into the else
                        // branch and are treated as LibrarySection.PLAYLIST.
                        2 -> LibrarySection.SIMILAR_EPISODES
                        3 -> LibrarySection.LISTEN_LATER
                        4 -> LibrarySection.PODCAST
                        5 -> LibrarySection.SUBSCRIPTIONS
                        6 -> LibrarySection.HISTORY
                        7 -> LibrarySection.DOWNLOADS
                        10 -> LibrarySection.CONTINUE_LISTENING
                        else -> LibrarySection.PLAYLIST
                    }
                    // Both paths get a RemoveResultCallback built from the same route, fragment
                    // and position, which onEpisodeRemoved later uses.
                    EpisodeApi.clickRemoveRelatedEpisodes(
                        contentId,
                        playlistId,
                        source,
                        RemoveResultCallback(screenRoute, fragment, position)
                    )
                }
            }
        }

        companion object {

            /** Updates the visible list once the server has answered a removal request. */
            @JvmStatic
            fun onEpisodeRemoved(screenRoute: ScreenRoute, fragment: BasePageFragment?, position: Int, success: Boolean) {
                // On failure no rows change; only the error alert is shown.
                if (!success) {
                    ErrorAlerts.showError()
                } else {
                    // 3: listen later, 6: history, 9: playlist, 10: continue listening in the library
                    when (screenRoute.ordinal) {
                        // The route ordinal must match the fragment type; if the safe cast gives
                        // null, the removal is not shown in the list.
                        3 -> {
                            val listenLaterFragment = fragment as? ListenLaterFragment
                            if (listenLaterFragment != null) {
                                // Removes the row at the position captured when the menu was
                                // built; this row must still be at that index.
                                listenLaterFragment.itemAdapter.remove(position)
                                // An emptied list triggers a query and pagination reset, so the
                                // screen reloads from the start instead of showing nothing.
                                if (listenLaterFragment.itemAdapter.adapterItems.isEmpty()) {
                                    listenLaterFragment.getQuery().reset()
                                    listenLaterFragment.onPaginationReset()
                                } else {
                                    // Renumbers the remaining episodes so that each position
                                    // equals its index. Example: removing index 1 from [a, b, c]
                                    // leaves [a, c], and c's position goes from 2 to 1, which
                                    // keeps later removals at the right row.
                                    listenLaterFragment.itemAdapter.adapterItems.forEachIndexed { index, item ->
                                        (item as EpisodeItem).episode.position = index
                                    }
                                }
                            }
                        }

                        // Same steps as the listen-later branch, applied to HistoryFragment.
                        6 -> {
                            val historyFragment = fragment as? HistoryFragment
                            if (historyFragment != null) {
                                historyFragment.itemAdapter.remove(position)
                                if (historyFragment.itemAdapter.adapterItems.isEmpty()) {
                                    historyFragment.getQuery().reset()
                                    historyFragment.onPaginationReset()
                                } else {
                                    historyFragment.itemAdapter.adapterItems.forEachIndexed { index, item ->
                                        (item as EpisodeItem).episode.position = index
                                    }
                                }
                            }
                        }

                        9 -> {
                            val playlistFragment = fragment as? PlaylistFragment
                            if (playlistFragment != null) {
                                playlistFragment.itemAdapter.remove(position)
                                // The playlist's item count is decremented and its header info
                                // redrawn before the emptiness check, so the count drops even when
                                // a reload follows.
                                playlistFragment.playlist.itemCount--
                                playlistFragment.updatePlaylistInfo()
                                if (playlistFragment.itemAdapter.adapterItems.isEmpty()) {
                                    playlistFragment.getQuery().reset()
                                    playlistFragment.onPaginationReset()
                                } else {
                                    playlistFragment.itemAdapter.adapterItems.forEachIndexed { index, item ->
                                        val episode = (item as? EpisodeItem)?.episode
                                        // The safe cast skips rows that are not EpisodeItem, so
                                        // only episode rows are renumbered.
                                        if (episode != null) {
                                            episode.position = index
                                        }
                                    }
                                }
                            }
                        }

                        // Continue-listening rows live in the shared adapter and episodes2 list on
                        // HorizontalEpisodesItem, not in the fragment.
                        10 -> {
                            val libraryFragment = fragment as? LibraryFragment
                            if (libraryFragment != null) {
                                if (HorizontalEpisodesItem.itemAdapter.adapterItems.isEmpty()) {
                                    libraryFragment.getQuery().reset()
                                    libraryFragment.onPaginationReset()
                                }
                                // When one row is left, the library reloads instead of removing
                                // it, so the carousel is rebuilt from the server.
                                if (HorizontalEpisodesItem.itemAdapter.adapterItems.size == 1) {
                                    libraryFragment.getQuery().reset()
                                    libraryFragment.onPaginationReset()
                                } else {
                                    // The adapter row and episodes2 are removed at the same
                                    // position, which keeps the two lists in step.
                                    HorizontalEpisodesItem.itemAdapter.remove(position)
                                    HorizontalEpisodesItem.episodes2 = HorizontalEpisodesItem.episodes2.toMutableList().apply { removeAt(position) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Built on first access, so UiUtils.getString runs then; each lazy entry is one instance
     * shared by every list that holds it.
     */
    val carModeItem by lazy {
        ActionItem("car_mode",
            UiUtils.getString(R.string.car_mode),
            R.drawable.ic_car_mode_blue,
            OpenCarModeAction
        )
    }
    val takePhotoItem by lazy {
        ActionItem("take_photo",
            UiUtils.getString(R.string.take_photo),
            R.drawable.ic_camera,
            RequestCameraPermissionAction
        )
    }
    val choosePhotoItem by lazy {
        ActionItem("choose_from_photos",
            UiUtils.getString(R.string.choose_from_photos),
            R.drawable.ic_photo_library,
            UtilityAction
        )
    }
    /**
     * Unlike the other lazy entries, it passes two extra constructor arguments (null and true)
     * after the click action.
     */
    val logOutItem by lazy {
        val string: String = UiUtils.getString(R.string.log_out)
        ActionItem("log_out", string, R.drawable.ic_exit_red,
            RestartMainAction,
            null,
            true
        )
    }
    val logInItem by lazy {
        ActionItem("log_in",
            UiUtils.getString(R.string.log_out),
            R.drawable.ic_login_blue,
            LoginDismissAction
        )
    }
    /**
     * Each single-entry list is cached after first access; logOutItems and logOutSectionItems hold
     * the same logOutItem instance.
     */
    val logInItems by lazy {
        listOf(logInItem)
    }
    val logOutItems by lazy {
        listOf(logOutItem)
    }
    /**
     * Holds the two photo entries in order: take photo, then choose from photos.
     */
    val photoItems by lazy {
        listOf(
            takePhotoItem,
            choosePhotoItem
        )
    }
    /**
     * Holds the same logOutItem instance as logOutItems, but is cached as a separate list.
     */
    val logOutSectionItems by lazy {
        listOf(logOutItem)
    }
}
