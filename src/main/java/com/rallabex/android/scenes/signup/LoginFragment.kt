/*
 * Drives the email-and-password sign-in screen. setupViews wires the login button, the password
 * watcher and the enter key. onUserReady then checks both fields, shows progress and calls
 * AuthApi.login, which reports back through handleLogin. A null user sends the identifier to the
 * check-identifier endpoint, whose callback takes over from there. A non-null user either gets a
 * no-account error or is saved with SessionManager before LoginActivity moves to the main
 * activity. The identifier property reads the text field on every access, so validation and the
 * fallback check both see the current input.
 */
package com.rallabex.android.scenes.signup

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import analytics.Analytics
import app.api.AuthApi
import app.api.EmailCheckCallback
import app.clicks.AccountNavigationClickListener
import app.clicks.NavigationClickListener
import app.feed.SessionManager
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.login.BaseFragment
import app.login.LoginBaseActivity
import signin.GlobalLayoutListener
import signin.HideProgressRunnable
import signin.IdentifierCheckCallback
import signin.ShowProgressRunnable
import app.model.user.User
import app.model.user.UserBase
import app.network.NetworkHelper
import app.subscription.ui.InputWindowUtils
import validation.InputValidator
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_login.*
import org.json.JSONObject

/**
 * Manages the LOG IN
 *
 */
class LoginFragment : LoginBaseActivity() {
    var lastOffset = 0f
    var isProcessing = false
    var progressDialog: ProgressDialog? = null

    override fun setupViews() {

        createNewAccountTextView?.setOnClickListener(NavigationClickListener.JOIN_RALLABEX)

        view?.findViewById<View>(R.id.loginButton)?.setOnClickListener(
            ClickDispatcher(
                this
            )
        )
        view?.findViewById<View>(R.id.forgotPasswordButton)?.setOnClickListener(
            AccountNavigationClickListener.RESET_PASSWORD
        )
        // Typing in the password field turns off the error state on both layouts, so last
        // attempt's messages disappear as soon as the user edits; edits to the identifier field do
        // not clear them.
        passwordTextInputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)?.isErrorEnabled =
                    false
                view?.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)?.isErrorEnabled =
                    false
            }

            override fun afterTextChanged(s: Editable) {}
        })
        attachEnterKeyListener(passwordTextInputEditText)
        // The listener is built around this fragment and fires on each global layout pass of the
        // fragment's root view, not just once.
        loginFragment.getViewTreeObserver()
            .addOnGlobalLayoutListener(
                GlobalLayoutListener(this)
            )
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both calls run at attach time; setupWindow receives null when LoginActivity has no
        // current instance.
        title = UiUtils.getStringRes(R.string.log_in)
        UiUtils.setupWindow(LoginActivity.instance?.window)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only this screen sets the shared flag to false; the other login screens set it to true,
        // so the value depends on which screen created its view last.
        BaseFragment.loginMode = false
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onUserReady() {
        // A null text counts as present, because `null != true` is true; only an actually empty
        // field stops the attempt here.
        val inputCredentialsAvailable =
            identifierTextInputEditText.text?.isEmpty() != true && passwordTextInputEditText.text?.isEmpty() != true
        if (!inputCredentialsAvailable) {
            return
        }
        val identifier = identifier
        val password: String = passwordTextInputEditText?.getText().toString()
        // The event is sent before any validation, so malformed identifiers are tracked as
        // initiated logins too.
        Analytics.Tracker.trackFragmentEvent("Login initiated", getScreenName(), UserBase(name = identifier))
        val emailValidated = InputValidator.isValidEmail(identifier)

        // The message is always set, but it only shows when error is enabled; for "abc" validation
        // fails, the error shows and the method returns before the password is checked.
        view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)?.setError(UiUtils.getStringRes(R.string.please_enter_a_valid_email_address))
        view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)?.setErrorEnabled(!emailValidated)
        if (!emailValidated) {
            return
        }
        // The password is checked only after the email passes, so each attempt flags at most one
        // field.
        val passwordValidated = InputValidator.isValidPassword(password)
        view?.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)?.setError(UiUtils.getStringRes(R.string.password_too_short))
        view?.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)?.setErrorEnabled(!passwordValidated)
        if (!passwordValidated) {
            return
        }
        // Progress is shown on the main thread before the request. Only the non-null branch of
        // handleLogin hides it; the failure branch hands the fragment to IdentifierCheckCallback
        // instead.
        UiUtils.runOnMainThread(ShowProgressRunnable(this))
        AuthApi.login(
            identifier,
            password,
            ::handleLogin
        )
    }

    override fun onResume() {
        super.onResume()
        InputWindowUtils.hideKeyboard(LoginActivity.instance)
    }

    private fun handleLogin(user: User?) {
        val loginSuccessful = user != null
        // loginSuccessful is false throughout this branch, so the check callback is always built
        // with false.
        if (!loginSuccessful) {
            // Login failed: ask the server whether the identifier is known at all
            val identifier = identifier
            val checkCallback = IdentifierCheckCallback(
                this,
                loginSuccessful
            )
            val url = AuthApi.baseUrl + "/check-identifier"
            val body = JSONObject()
            body.put("identifier", identifier)
            // The method returns right after queuing the check, so a failed login never saves a
            // session or navigates.
            NetworkHelper.enqueueAuthenticated(1, url, body, true, callback = EmailCheckCallback(checkCallback))
            return
        }
        UiUtils.runOnMainThread(HideProgressRunnable(this))

        // user is non-null here because the null case returned above.
        if (!user!!.isRegistered) {
            view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)?.setError(UiUtils.getStringRes(R.string.no_account_found))
            view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)?.setErrorEnabled(true)
            // loginSuccessful is true on this path, so noSuchEmail is false and the password error
            // is cleared while the identifier error is shown.
            val noSuchEmail = !loginSuccessful
            view?.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)?.setErrorEnabled(noSuchEmail)
            return
        } else {
            // The user is saved before navigation; an unregistered user returns above and never
            // reaches goToMainActivity.
            SessionManager.saveSignedInUser(user)
        }
        LoginActivity.goToMainActivity()
    }

    /**
     * If the field itself is null, Kotlin's toString on a null receiver yields the text "null"
     * rather than an empty string.
     */
    val identifier: String
        get() = identifierTextInputEditText?.getText().toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The padding container is hidden once the view exists; if the layout lacks it, nothing
        // happens.
        view.findViewById<LinearLayoutCompat>(R.id.textInputLayoutPadding)?.let {
            ViewUtils.setVisibleState(
                it,
                false
            )
        }
    }

    override fun onUserChanged() {}

    companion object {
        const val INITIAL_FLAG = 0
    }
}
