/*
 * Collects a new password, checks its length and strength locally, then posts it with the stored
 * verification code to the account's change-password endpoint. State is shared through
 * LoginActivity.instance: accountId and verificationCode must already be set there, and
 * onUserReady writes password there before reading it back for the request. If the callback
 * reports true, it signs in with lastValue and the new password and passes the result to
 * ResponseHandler.instance; any other result goes to AppNavigator.onRequestFailed. Typing in the
 * field clears the error that validation sets.
 */
package com.rallabex.android.scenes.changepassword

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import app.feed.UiUtils
import app.login.LoginBaseActivity
import app.listeners.DispatchClickListener
import app.api.NullCheckCallbackY
import app.api.UsersApi
import app.api.AuthApi
import app.network.NetworkHelper
import app.subscription.ui.InputWindowUtils
import validation.InputValidator
import app.navigation.AppNavigator
import org.json.JSONObject

class NewPasswordFragment : LoginBaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun setupViews() {
        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(
                DispatchClickListener(this))
        // Any edit hides the error that onUserReady set, so an old message does not stay visible
        // while the user retypes.
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.let {
                    it.isErrorEnabled = false
                }
            }
        })

        attachEnterKeyListener(view?.findViewById<EditText>(R.id.textInputEditText))
    }

    override fun getMenuResId(): Int? { return R.menu.action_bar_no_menu }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title is set in onAttach, before onCreateView inflates the layout.
        title = UiUtils.getStringRes(R.string.new_password)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onUserReady() {
        // Returns without doing anything if the view or its text is absent; the text is trimmed,
        // so "  abc  " is validated and sent as "abc".
        val password = view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString()?.trim() ?: return

        val isPasswordLongerThanEight: Boolean = InputValidator.isLongEnough(password)
        val isSecure = InputValidator.hasStrength(password)
        // The error state turns on if either check fails. The branches below pick the message with
        // length first, so a password that is both short and weak shows only the too-short
        // message.
        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = (!isPasswordLongerThanEight || !isSecure)

        if (!isPasswordLongerThanEight) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getStringRes(R.string.password_too_short)
            return
        } else if (!isSecure) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getStringRes(R.string.password_should_be_more_secure)
            return
        }

        // The password is stored on the shared activity first because the request below reads it
        // back from there as newPassword.
        LoginActivity.instance?.password = password

        // Send the new password with the verification code; on success sign in with it
        val loginActivity = LoginActivity.instance
        val accountId = loginActivity?.accountId
        val verificationCode = loginActivity?.verificationCode
        val newPassword = loginActivity?.password
        val url = "${UsersApi.baseUrl}/${accountId ?: "a"}/change-password"
        // The JSON body carries "code" and "password", and a missing value is sent as an empty
        // string.
        val body = JSONObject()
        body.put("code", verificationCode ?: "")
        body.put("password", newPassword ?: "")
        NetworkHelper.enqueueAuthenticated(1, url, body, true, callback = NullCheckCallbackY { aBoolean ->
            if (aBoolean!!) {
                // The local password, already validated, is used for the sign-in, with the
                // activity's lastValue as the first credential.
                AuthApi.signIn(
                    LoginActivity.instance?.lastValue,
                    password,
                    ResponseHandler.instance
                )
            } else {
                AppNavigator.onRequestFailed()
            }
        })
    }

    override fun onContentReady() {}

    /**
     * Focus and the keyboard are restored each time the screen resumes, not only the first time it
     * is shown.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
        InputWindowUtils.showKeyboard(LoginActivity.instance)
    }
}
