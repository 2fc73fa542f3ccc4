/*
 * Shows the account screen, which holds profile entries, settings, help, sharing, night mode and
 * log in or log out. setupViews attaches a click handler to each row. setupToolbar shows or hides
 * rows according to whether a user is logged in. onResume fills the profile picture, name and
 * identifier from the current session each time the fragment returns. No data is loaded here, so
 * onContentReady and onCancel do nothing.
 */
package com.rallabex.android.scenes.tabpages.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.facebook.drawee.view.SimpleDraweeView
import app.clicks.MenuClickListener
import app.clicks.NavigationClickListener
import app.clicks.AccountNavigationClickListener
import app.clicks.SignUpScreenClickListener
import app.login.BaseFragment
import app.model.user.Cancellable
import app.feed.SessionManager
import app.feed.UiUtils
import app.tabs.callbacks.MeActionClickListener
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.prefs.ListSorter
import app.model.user.User
import app.ui.ViewUtils
import com.rallabex.android.R

class MeFragment : BaseFragment(), Cancellable {
    private var currentUser: User? = null
    private val reloadAction: (() -> Unit) = { setupTopBar() }
    /**
     * Returned by getMenuResId, so this screen's action bar uses the scan menu.
     */
    private var menuResId: Int = R.menu.action_bar_scan_menu

    override fun setupViews() {
        view?.run {
            findViewById<LinearLayout>(R.id.yourProfileContainer)?.setOnClickListener(
                MenuClickListener.ME
            )
            // The same MeActionClickListener class serves two rows and is told them apart only by
            // the integer passed: 0 here, 1 for sharing below.
            findViewById<LinearLayout>(R.id.myRallabexCodeContainer)?.setOnClickListener(
                MeActionClickListener(
                    this@MeFragment, 0
                )
            )
            findViewById<LinearLayout>(R.id.logOutContainer)?.setOnClickListener(
                DispatchClickListener(
                    this@MeFragment
                )
            )
            findViewById<LinearLayout>(R.id.nightModeContainer)?.setOnClickListener(
                DispatchingClickListener(
                    this@MeFragment
                )
            )
            findViewById<LinearLayout>(R.id.settingsContainer)?.setOnClickListener(
                SignUpScreenClickListener.OPEN_SETTINGS
            )
            findViewById<AppCompatButton>(R.id.logInButton)?.setOnClickListener(NavigationClickListener.ME)
            findViewById<LinearLayout>(R.id.helpFeedbackContainer)?.setOnClickListener(
                AccountNavigationClickListener.ME
            )
            findViewById<LinearLayout>(R.id.shareRallabexContainer)?.setOnClickListener(
                MeActionClickListener(
                    this@MeFragment, 1
                )
            )
        }
    }

    override fun getMenuResId(): Int? {
        return menuResId
    }

    override var refreshCallback: () -> Unit = reloadAction

    /**
     * The login container appears only when signed out. The five profile-related views (the top
     * profile, your profile, code, log out and separator) appear only when signed in.
     */
    override fun setupToolbar() {
        val signedIn = ListSorter.getInstance().isLoggedIn()
        view?.run {
            findViewById<LinearLayout>(R.id.loginContainer)?.let { ViewUtils.showIf(it, !signedIn) }
            findViewById<LinearLayout>(R.id.topProfileContainer)?.let { ViewUtils.showIf(it, signedIn) }
            findViewById<LinearLayout>(R.id.yourProfileContainer)?.let { ViewUtils.showIf(it, signedIn) }
            findViewById<LinearLayout>(R.id.myRallabexCodeContainer)?.let { ViewUtils.showIf(it, signedIn) }
            findViewById<LinearLayout>(R.id.logOutContainer)?.let { ViewUtils.showIf(it, signedIn) }
            findViewById<View>(R.id.separator)?.let { ViewUtils.showIf(it, signedIn) }

            // The share label is rebuilt on every call from the localized string followed by a
            // fixed name.
            findViewById<TextView?>(R.id.shareTextView)?.text =
                "${UiUtils.getString(R.string.cap_share)} Audiora"
        }
    }

    /**
     * The title is set on attach, so it is in place before any view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getString(R.string.me)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_me, container, false)

    override fun onContentReady() {}

    override fun onCancel() {}

    /**
     * The user is re-read from the session on every resume, so a login or logout elsewhere shows
     * up on return. With no signed-in user, the image call receives an empty string and both text
     * views are given null text.
     */
    override fun onResume() {
        super.onResume()
        currentUser = SessionManager.buildSignedInUser()
        val profileImageView = view?.findViewById<SimpleDraweeView?>(R.id.profileImageView)
        val imageUrl = currentUser?.imageUrl ?: ""
        UiUtils.loadImage(profileImageView, imageUrl)
        view?.findViewById<TextView?>(R.id.titleTextView)?.text =
            currentUser?.name
        view?.findViewById<TextView?>(R.id.identifierTextView)?.text = currentUser?.identifier
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
