/*
 * Shows two notification switches and keeps them in step with the server. onContentReady fetches
 * the current settings with an authenticated, cached GET, and the response passes through
 * AccountSettingsMapper into a NotificationSettingsCallback bound to this fragment. Each switch
 * change sends the state of both switches in one request through
 * UsersApi.updateNotificationsSettings.
 */
package com.rallabex.android.scenes.social.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rallabex.android.R
import com.rallabex.android.views.SettingsOptionView
import app.login.BaseFragment
import app.social.users.ExpectTrueFirst
import app.social.users.NotificationSettingsCallback
import app.feed.UiUtils.getStringRes
import app.api.AccountSettingsMapper
import app.api.UsersApi
import app.network.NetworkHelper
import org.json.JSONObject

class ManageNotificationsFragment : BaseFragment()
{
    /**
     * isChecked is ignored: both switches are read again. Turning product updates off while
     * recommendations are on sends {"recommendedEpisodesAndPodcasts": true, "productUpdates":
     * false}.
     */
    fun onSwitchChanged(isChecked:Boolean)
    {
        val params = JSONObject()
        params.put("recommendedEpisodesAndPodcasts", view?.findViewById<SettingsOptionView>(R.id.recommendedEpisodesAndPodcastsOption)!!.findViewById<SwitchMaterial>(R.id.optionSwitch)!!.isChecked)
        params.put("productUpdates", view?.findViewById<SettingsOptionView>(R.id.productUpdatesOption)!!.findViewById<SwitchMaterial>(R.id.optionSwitch)!!.isChecked)

        UsersApi.updateNotificationsSettings(params, ExpectTrueFirst)
    }

    override fun setupViews()
    {
        // Both options share one handler, so every change sends the full settings object.
        view?.findViewById<SettingsOptionView>(R.id.recommendedEpisodesAndPodcastsOption)!!.onSwitchChanged = { isChecked -> onSwitchChanged(isChecked) }
        view?.findViewById<SettingsOptionView>(R.id.productUpdatesOption)!!.onSwitchChanged = { isChecked -> onSwitchChanged(isChecked) }
    }

    override fun getMenuResId() = R.menu.action_bar_no_menu

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        title = getStringRes(R.string.notifications)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?) = inflater.inflate(R.layout.fragment_manage_notifications, container, false)

    override fun onContentReady()
    {
        // The GET carries no parameters, so this body stays empty.
        val params = JSONObject()
        // The mapper parses the response and hands the settings to a callback bound to this
        // fragment.
        val parser = AccountSettingsMapper(NotificationSettingsCallback(this))

        // request method 0 is a GET
        NetworkHelper.enqueueAuthenticated(0, UsersApi.baseUrl+"/me/notifications-settings", params, cacheResponse = true, callback = parser)
    }
}
