/*
 * Lets the user edit a playlist's name, description and privacy. onCreate reads the playlist id,
 * and onContentReady fetches the playlist and fills the fields. It also records privacyType from
 * the fetched data. onRefresh then sends the edited values as a JSON body and goes back on
 * success. It must run after a successful fetch, because saving is refused while privacyType is
 * unset.
 */
package com.rallabex.android.scenes.listen.playlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import analytics.Analytics
import app.api.NullCheckCallbackW
import app.api.PlaylistApi
import app.feed.InputCounterFocusListener
import app.feed.UiUtils
import app.library.PlaylistItem
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.model.enums.Visibility
import app.model.user.Refreshable
import app.network.NetworkHelper
import app.playlist.FocusListener
import app.subscription.ui.InputWindowUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import org.json.JSONObject
import app.navigation.AppNavigator

class EditPlaylistFragment : BaseFragment(), Refreshable {
    /**
     * Set from the "playlist_id" argument. An empty string is used when the argument is missing,
     * and it is then appended to the request URL as is.
     */
    lateinit var playlistId: String
    lateinit var playlist: PlaylistItem
    /**
     * Assigned only inside the fetch callback. onRefresh tests isInitialized rather than risk the
     * exception from reading an unset lateinit.
     */
    lateinit var privacyType: Visibility

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun getMenuResId(): Int? = R.menu.action_bar_save_menu

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        playlistId = arguments?.getString("playlist_id") ?: ""
    }

    override fun setupViews() {
        // The privacy and description fields share FocusListener, told apart only by the second
        // argument, 0 or 1.
        view?.findViewById<TextInputEditText>(R.id.privacyEditText)?.onFocusChangeListener =
            FocusListener(this, 0)
        view?.findViewById<LinearLayout>(R.id.deletePlaylistButton)?.setOnClickListener(
            DispatchingClickListener(this)
        )
        view?.findViewById<TextInputEditText>(R.id.nameEditText)?.onFocusChangeListener =
            InputCounterFocusListener(this)
        view?.findViewById<TextInputEditText>(R.id.descriptionEditText)?.onFocusChangeListener =
            FocusListener(this, 1)
    }

    override fun onRefresh() {
        // Reached when the fetch has not returned or returned null. The user gets an error and
        // nothing is sent.
        if (!::privacyType.isInitialized) {
            AppNavigator.showError()
            return
        }

        InputWindowUtils.hideKeyboard(MainActivity.currentActivity)
        val body = JSONObject()
        // Only the name is trimmed. The description keeps surrounding whitespace, so a description
        // of only spaces is sent unchanged.
        val name =
            view?.findViewById<TextInputEditText>(R.id.nameEditText)?.text?.trim() ?: ""
        val description =
            view?.findViewById<TextInputEditText>(R.id.descriptionEditText)?.text?.toString()
                ?: ""
        body.put("name", name)
        // An empty description is sent as a single space.
        body.put("description", if (description == "") " " else description)
        body.put("privacy", privacyType.label)
        // The URL is the playlist base plus "/" and the id, so an id of "abc" targets
        // BASE_URL/abc. On failure the user sees an error. On success the current activity handles
        // a back press.
        NetworkHelper.enqueueAuthenticated(
            2, PlaylistApi.BASE_URL + "/" + playlistId, body,
            callback = NullCheckCallbackW { success: Boolean ->
                if (!success) AppNavigator.showError() else MainActivity.currentActivity?.onBackPressed()
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_playlist, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.edit_playlist)
    }

    override fun onContentReady() {
        PlaylistApi.fetchPlaylist(playlistId) { item: PlaylistItem? ->
            if (item != null) {
                Analytics.trackView(screenName, basicItem = item)
                playlist = item
                view?.findViewById<TextInputEditText>(R.id.nameEditText)
                    ?.setText(playlist.name.trim())
                view?.findViewById<TextInputEditText>(R.id.descriptionEditText)
                    ?.setText(playlist.description.trim())
                // The privacy value and the hint both come from the owner field, so saving
                // unchanged resends the loaded visibility.
                privacyType = playlist.owner
                view?.findViewById<TextInputLayout>(R.id.privacyTextInputLayout)?.hint =
                    when (playlist.owner) {
                        Visibility.PUBLIC -> UiUtils.getStringRes(R.string.public_)
                        Visibility.PRIVATE -> UiUtils.getStringRes(R.string.private_)
                        Visibility.UNLISTED -> UiUtils.getStringRes(R.string.unlisted)
                    }
            }
        }
    }
}
