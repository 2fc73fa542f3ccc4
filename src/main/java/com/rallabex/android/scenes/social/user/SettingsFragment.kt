package com.rallabex.android.scenes.social.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listeners.BackButtonClickListener
import app.clicks.MenuClickListener
import app.clicks.SettingsScreenClickListener
import app.clicks.SignUpScreenClickListener
import app.feed.AppGlobals
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.login.BaseFragment
import app.prefs.ListSorter
import app.social.users.SettingsClickListener
import app.ui.setVisible
import com.rallabex.android.R
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment : BaseFragment() {
    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    override fun getMenuResId(): Int = R.menu.action_bar_no_menu

    override fun setupViews() {
        // The downloads button and the terms-of-service button share SettingsClickListener and
        // differ only by the integer passed with the fragment.
        deleteAllDownloadsButton?.setOnClickListener(SettingsClickListener(this, 0))
        notificationsContainer?.setOnClickListener(SettingsScreenClickListener.MANAGE_NOTIFICATIONS)
        privacyContainer?.setOnClickListener(BackButtonClickListener.PRIVACY)
        accountContainer?.setOnClickListener(MenuClickListener.ACCOUNT_SETTINGS)
        feedback?.setOnClickListener(SignUpScreenClickListener.SEND_FEEDBACK)
        inAppSoundSwitch?.setOnClickListener(ClickDispatcher(this))
        privacyPolicyButton?.setOnClickListener(DispatchClickListener(this))
        termOfServiceButton?.setOnClickListener(SettingsClickListener(this, 1))
    }

    override fun onContentReady() {
    }

    override fun setupToolbar() {
        val loggedIn = ListSorter.getInstance().isLoggedIn()
        val networkConnected = UiUtils.isNetworkConnected()

        // Account-related sections need both a signed-in user and a connection
        privacyContainer?.setVisible((loggedIn && networkConnected))
        // Downloads only need a signed-in user, so this row stays visible offline, unlike the
        // privacy and account rows.
        downloadsContainer?.setVisible(loggedIn)
        accountContainer?.setVisible((loggedIn && networkConnected))

        inAppSoundSwitch.run {
            val userPrefs = ListSorter.getInstance()
            // A missing preference reads as true, so the switch starts checked until the user
            // turns sound off.
            val current = userPrefs.prefs.getBoolean(userPrefs.keyInAppSoundActivated, true)
            isChecked = current
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        title = UiUtils.getStringRes(R.string.settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bar runs from 0 to total MB and its progress is used MB; for example, 64000 total
        // and 16000 free gives 48000 of 64000. Both values are truncated by toInt.
        progressBar.max = UiUtils.getTotalStorageMb().toInt()
        progressBar.progress = (UiUtils.getTotalStorageMb() - UiUtils.getFreeStorageMb()).toInt()

        // Sizes below 1 GB are shown in MB, larger ones in GB with one decimal
        freeStorageTextView?.text = UiUtils.htmlToSpanned(UiUtils.getStringRes(R.string.free).format(AppGlobals.let { context ->
            val freeStorageMb = UiUtils.getFreeStorageMb()
            val freeStorageGb = (freeStorageMb / 1024f)

            // For example, 1000 MB gives about 0.98 GB and takes the MB branch, while 1536 MB
            // gives 1.5 GB, printed with one decimal in the default locale.
            if (freeStorageGb < 1) {
                "$freeStorageMb.0 ${UiUtils.getStringRes(R.string.mb)}"
            } else {
                "%.1f".format(freeStorageGb) + " " + UiUtils.getStringRes(R.string.gb)
            }
        }))

        usedStorageTextView?.text = UiUtils.htmlToSpanned(UiUtils.getStringRes(R.string.used).format(AppGlobals.let { context ->
            val usedStorageMb = UiUtils.getTotalStorageMb() - UiUtils.getFreeStorageMb()
            val usedStorageGb = (usedStorageMb / 1024f)

            if (usedStorageGb < 1) {
                "$usedStorageMb.0 ${UiUtils.getStringRes(R.string.mb)}"
            } else {
                "%.1f".format(usedStorageGb) + " " + UiUtils.getStringRes(R.string.gb)
            }
        }))

        versionTextView?.text = "1.0.32"
        copyrightTextView.text = getString(R.string._2020_rallabex).replace("2020", Calendar.getInstance().get(Calendar.YEAR).toString())
    }
}
