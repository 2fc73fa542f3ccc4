/*
 * Shows two privacy switches for the signed-in user, one for subscriptions and one for playlists,
 * and keeps them in step with the server. When content is ready it requests the current settings,
 * and PrivacySettingsParser hands the two values to a callback that sets each switch. Each toggle
 * sends both values through UsersApi.updatePrivacySettings. The toggled value comes from the event
 * and the other is read from the other switch's current state, so every request carries the full
 * pair.
 */
package com.rallabex.android.scenes.social.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.PrivacySettingsParser
import app.api.UsersApi
import app.feed.UiUtils
import app.login.BaseFragment
import app.navigation.AppNavigator
import app.network.NetworkHelper
import app.social.users.ExpectTrueSecond
import app.social.users.ExpectTrueThird
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rallabex.android.R
import com.rallabex.android.views.SettingsOptionView
import org.json.JSONObject

internal class ManagePrivacyFragment : BaseFragment() {

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_privacy, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.privacy)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onContentReady() {
        // A null value leaves that switch as it is. The view lookups are null-safe, so a reply
        // that arrives when the fragment has no view changes nothing.
        val cb: (newPlaylistSubscriptions: Boolean?, newPlaylistLikes: Boolean?) -> Unit =
            { newPlaylistSubscriptions, newPlaylistLikes ->
                if (newPlaylistSubscriptions != null) {
                    view?.findViewById<SettingsOptionView>(
                        R.id.subscriptionsOption
                    )?.setSwitchState(newPlaylistSubscriptions)
                }
                if (newPlaylistLikes != null) {
                    view?.findViewById<SettingsOptionView>(
                        R.id.playlistsOption
                    )?.setSwitchState(newPlaylistLikes)
                }
            }

        // Sends an empty JSON body and passes no explicit access token. The reply goes to
        // PrivacySettingsParser, which calls cb with the two settings.
        NetworkHelper.enqueueAuthenticated(
            0,
            UsersApi.baseUrl + "/me/privacy-settings",
            JSONObject(),
            useDefaultToken = false,
            cacheResponse = true,
            refreshCache = false,
            accessToken = null,
            callback = PrivacySettingsParser(cb)
        )
    }

    override fun setupViews() {
        // The subscriptions value comes from this event, and the playlists value is read from the
        // optionSwitch inside the playlists row at the moment of the toggle. For example, turning
        // subscriptions off while playlists is on sends (false, true).
        this.requireView()
            .findViewById<SettingsOptionView>(R.id.subscriptionsOption)
            .onSwitchChanged = { checked: Boolean ->
                UsersApi.updatePrivacySettings(
                    checked,
                    this.requireView()
                        .findViewById<SettingsOptionView>(R.id.playlistsOption)
                        .findViewById<SwitchMaterial>(R.id.optionSwitch).isChecked,
                    ExpectTrueThird
                )
            }

        // Mirrors the handler above and keeps the same argument order, subscriptions first and
        // playlists second, but passes ExpectTrueSecond.
        this.requireView()
            .findViewById<SettingsOptionView>(R.id.playlistsOption)
            .onSwitchChanged = { checked: Boolean ->
                UsersApi.updatePrivacySettings(
                    this.requireView()
                        .findViewById<SettingsOptionView>(R.id.subscriptionsOption)
                        .findViewById<SwitchMaterial>(R.id.optionSwitch).isChecked,
                    checked,
                    ExpectTrueSecond
                )
            }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back to this screen while offline calls
        // AppNavigator.showNoConnection again.
        if(!UiUtils.isNetworkConnected()) {
            AppNavigator.showNoConnection()
        }
    }
}
