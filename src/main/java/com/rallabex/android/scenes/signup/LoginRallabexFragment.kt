package com.rallabex.android.scenes.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listeners.BackButtonClickListener
import app.clicks.LoginScreenClickListener
import app.clicks.MenuClickListener
import app.clicks.SettingsScreenClickListener
import app.feed.AppGlobals
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_login_rallabex.*

/**
 * Manages the LOG IN OR SIGN UP
 *
 */
class LoginRallabexFragment : LoginBaseActivity() {
    override fun onUserReady() {

        }

    override fun setupViews() {
        imageRallabex?.setOnClickListener(LoginScreenClickListener.LOGO)
        titleTextView?.setOnClickListener(SettingsScreenClickListener.TITLE)
        emailButton?.setOnClickListener(BackButtonClickListener.EMAIL_BUTTON)
        bottomButton?.setOnClickListener(MenuClickListener.BOTTOM_LOGIN)
        facebookButton?.setOnClickListener(DispatchingClickListener(this))
        googleButton?.setOnClickListener(ClickDispatcher(this))
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set here and again in onStart and onResume, because another login screen may have set it
        // false while this one stayed in the back stack.
        BaseFragment.loginMode =
            true
        return inflater.inflate(
            R.layout.fragment_login_rallabex, container, false
        )
    }

    // Runs on every return to this screen: it restores the shared flag, hides the keyboard and
    // clears the activity's input fields.
    override fun onResume() {
        super.onResume()
        BaseFragment.loginMode =
            true
        InputWindowUtils.hideKeyboard(LoginActivity.instance)
        LoginActivity.instance?.resetFields()
        UiUtils.setWindowBackgroundColor(LoginActivity.instance?.window)
    }

    // The terms text is applied on every start, not only when the view is first created.
    override fun onStart() {
        super.onStart()
        BaseFragment.loginMode =
            true
        UiUtils.setWindowBackgroundColor(LoginActivity.instance?.window)
        UiUtils.setTermsText(privacyDescriptionTextView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imageRallabex)
            ?.setColorFilter(AppGlobals.getColor(R.color.fontColor))
        view.findViewById<TextView>(R.id.emailButton)
            ?.setText(UiUtils.getContinueWithGoogleText())
    }

    override fun onUserChanged() {}
}
