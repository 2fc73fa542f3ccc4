/*
 * Collects the password during sign-up. Editing the field clears the error state. onUserReady
 * trims the input and checks length first, then strength, and shows the message for the first
 * check that fails. When both pass, it stores the password as LoginActivity's pendingPassword,
 * records an analytics view and navigates to the finish step. onResume requests focus on the field
 * after a short delay and shows the keyboard.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import analytics.Analytics
import app.feed.UiUtils
import app.subscription.ui.showKeyboard
import app.listeners.ClickDispatcher
import app.login.LoginBaseActivity
import app.model.user.UserBase
import validation.InputValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R

class PasswordFragment : LoginBaseActivity() {

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun setupViews() {
        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(
            ClickDispatcher(
                this
            )
        )

        view?.findViewById<TextInputEditText>(R.id.textInputEditText)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Any change disables the error, so a too-short or too-weak message is removed as
                // soon as the user types.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = false
                }

                override fun afterTextChanged(s: Editable?) {}

            })

        attachEnterKeyListener(view?.findViewById<EditText>(R.id.textInputEditText))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.password)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_password, container, false)
    }

    override fun onUserReady() {
        // Trimming means leading and trailing spaces never count toward the length check; a
        // missing field gives an empty string.
        val password =
            view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString()
                ?.trim() ?: ""

        val longEnough = InputValidator.isLongEnough(password)
        val goodStrength = InputValidator.hasStrength(password)
        // Error display is on whenever either check fails, for example a long enough but weak
        // password, and off when both pass.
        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled =
            !longEnough || !goodStrength
        // Length is checked first, so a password that fails both checks only shows the too-short
        // message.
        if (!longEnough) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error =
                UiUtils.getStringRes(R.string.password_too_short)
        } else if (!goodStrength) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error =
                UiUtils.getStringRes(R.string.password_should_be_more_secure)
        } else {
            // Reached only when both checks pass; if the LoginActivity instance is null, nothing
            // is stored, but navigation below still runs.
            LoginActivity.instance?.pendingPassword = password
            // The tracked item carries an empty name, so the password is not passed to analytics.
            Analytics.trackView(getScreenName(), basicItem = UserBase(name = ""))
            LoginActivity.navigateTo(R.id.action_global_finishFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested on a delayed run, while the keyboard is shown at once on the line
        // below.
        UiUtils.runDelayed(100) {
            view?.findViewById<EditText>(R.id.textInputEditText)?.requestFocus()
        }
        LoginActivity.instance.showKeyboard()
    }

    override fun onContentReady() {

    }
}
