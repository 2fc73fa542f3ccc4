/*
 * Shows the sign-up entry screen, with the logo, title, email, bottom, Facebook and Google
 * controls each wired in setupViews. BaseFragment.loginMode is forced to true in onCreateView,
 * onStart and onResume, so returning to this screen always restores the shared flag. onResume
 * hides the keyboard and asks LoginActivity to reset its fields. setLoading switches the content
 * containers against the progress bar, so the two groups are never visible together. Each time the
 * view is created, any Facebook session is logged out before the Google label is set.
 */
package com.rallabex.android.scenes.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.clicks.AccountNavigationClickListener
import app.clicks.LoginScreenClickListener
import app.clicks.NavigationClickListener
import app.clicks.SignUpScreenClickListener
import app.feed.AppGlobals
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import app.ui.ViewUtils
import com.facebook.login.LoginManager
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_main_login.*

/**
 * Manages the LOG IN OR SIGN UP
 *
 */
class MainLoginFragment : LoginBaseActivity() {
    override fun setupViews() {
        imageRallabex?.setOnClickListener(SignUpScreenClickListener.SIGN_UP)
        titleTextView?.setOnClickListener(NavigationClickListener.SIGN_UP)
        emailButton?.setOnClickListener(
            AccountNavigationClickListener.EMAIL_SIGN_UP
        )
        bottomButton?.setOnClickListener(LoginScreenClickListener.BOTTOM_SIGN_UP)
        // Facebook and Google get different dispatcher types, each holding this fragment.
        facebookButton?.setOnClickListener(DispatchClickListener(this))
        googleButton?.setOnClickListener(DispatchingClickListener(this))
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        BaseFragment.loginMode =
            true
        return inflater.inflate(
            R.layout.fragment_main_login, container, false
        )
    }

    override fun onResume() {
        super.onResume()
        // Repeated here because a fragment resumed from the back stack does not run onCreateView
        // again.
        BaseFragment.loginMode =
            true
        InputWindowUtils.hideKeyboard(LoginActivity.instance)
        // LoginActivity.instance may be null, in which case the reset and the window colour change
        // are skipped or passed null.
        LoginActivity.instance?.resetFields()
        UiUtils.setWindowBackgroundColor(LoginActivity.instance?.window)
    }

    // The middle container, bottom container and bottom button all follow the argument, and
    // loadingIndicator takes the opposite value. For example, false hides the three and shows the
    // indicator. A view missing from the layout is skipped.
    fun setLoading(loading: Boolean) {
        view?.findViewById<LinearLayout>(R.id.middleContainer)?.let { ViewUtils.setVisible(it, loading) }
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.let { ViewUtils.setVisible(it, !loading) }
        view?.findViewById<LinearLayout>(R.id.bottomContainer)?.let { ViewUtils.setVisible(it, loading) }
        view?.findViewById<LinearLayout>(R.id.bottomButton)?.let { ViewUtils.setVisible(it, loading) }
    }

    override fun onStart() {
        super.onStart()
        BaseFragment.loginMode =
            true
        UiUtils.setWindowBackgroundColor(LoginActivity.instance?.window)
        // The terms text is reapplied on each start.
        UiUtils.setTermsText(privacyDescriptionTextView)
    }

    override fun onUserReady() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imageRallabex)
            ?.setColorFilter(AppGlobals.getColor(R.color.fontColor))
        // The Facebook SDK's logOut clears the current Facebook login. Because it runs on each
        // view creation, a Facebook press here starts without a previous Facebook login.
        LoginManager.getInstance().logOut()
        // The Google button's label is set in code from UiUtils, overriding the layout's text.
        view.findViewById<TextView>(R.id.googleButton)
            ?.setText(UiUtils.getContinueWithGoogleText())
    }

    override fun onUserChanged() {}

    companion object {
        const val INITIAL_FLAG = 0
    }
}
