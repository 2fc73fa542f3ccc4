/*
 * Account settings screen that inflates its layout, sets its title from the account string when
 * attached, and routes taps on the delete-profile container to
 * AccountNavigationClickListener.ACCOUNT_DELETION_EMAIL.
 */
package com.rallabex.android.scenes.social.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.login.BaseFragment
import app.clicks.AccountNavigationClickListener
import com.rallabex.android.R
import app.feed.UiUtils

class AccountSettingsFragment : BaseFragment() {
    companion object {
        const val INITIAL_VALUE: Int = 0
    }


    override fun setupViews() {
        view?.findViewById<LinearLayout>(R.id.deleteMyProfileContainer)?.setOnClickListener(
            AccountNavigationClickListener.ACCOUNT_DELETION_EMAIL)
    }

    /**
     * Uses the action bar resource without menu items for this screen.
     */
    override fun getMenuResId() = R.menu.action_bar_no_menu

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onContentReady() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title is set in onAttach, so it is already in place before onCreateView inflates the
        // layout.
        title = UiUtils.getStringFromRes(R.string.account)
    }
}
