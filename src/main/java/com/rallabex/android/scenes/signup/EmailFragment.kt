/*
 * Collects the sign-up email address, checks its format locally and then asks AuthApi whether it
 * can be used before moving on to the password step. Each edit is copied into
 * LoginActivity.instance.cachedValue and clears lastValue and emailValue, so onStart can refill
 * the field when the screen comes back. onUserReady runs the check. The isSubmitting flag holds
 * off another submission until the server callback or a failed local check resets it. Only a
 * callback reporting an unused, proper address stores lastValue and navigates.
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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import app.api.AuthApi
import app.feed.UiUtils
import app.listeners.DispatchingClickListener
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import validation.InputValidator
import analytics.Analytics
import app.model.user.UserBase

class EmailFragment : LoginBaseActivity() {

    override fun setupViews() {

        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(DispatchingClickListener(this))
        // Any edit hides the current error and clears lastValue and emailValue, so values stored
        // for an earlier address do not outlive the change.
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = false
                val input_view = view?.findViewById<TextInputEditText>(R.id.textInputEditText)
                // Reads the field itself rather than s; a missing view gives an empty string,
                // which is then cached.
                val input = input_view?.text?.toString() ?: ""

                LoginActivity.instance?.lastValue = ""
                LoginActivity.instance?.emailValue = ""
                LoginActivity.instance?.cachedValue = input.trim()
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        attachEnterKeyListener(view?.findViewById(R.id.textInputEditText))
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.email_address)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_email, container, false)
    }

    private var isSubmitting = false

    /**
     * isSubmitting stays true from here until either the local check fails or the AuthApi callback
     * fires, so repeat calls in between return at once.
     */
    override fun onUserReady() {
        if(isSubmitting)
            return

        isSubmitting = true

        val input_view = view?.findViewById<TextInputEditText>(R.id.textInputEditText)
        val input = input_view?.text?.toString()?.trim() ?: ""

        val isValid = InputValidator.isValidEmail(input)
        // The message is set on every attempt but only shows when isErrorEnabled is true, that is,
        // when the local format check failed.
        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getStringRes(R.string.please_enter_a_valid_email_address)
        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = isValid == false
        if(isValid)
        {
            Analytics.tracker.trackView(this.screenName,
                basicItem = UserBase(name = input))

            // In the callback, a null exitCode shows a network error and a null status shows
            // nothing; otherwise both are read as flags. Example: status false with exitCode true
            // enables no error, stores the input as lastValue and opens the password step. Status
            // true shows the already-used message whatever exitCode is.
            AuthApi.checkEmail(input, { status, exitCode, _ ->
                isSubmitting = false

                if(exitCode == null)
                {
                    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = true
                    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getNetworkErrorMessage()
                }
                else if(status == null)
                {
                    // Nothing to show without a status
                }
                else {
                    val alreadySignedUp = status
                    val isProper = exitCode

                    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = alreadySignedUp || !isProper

                    if (alreadySignedUp)
                        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getStringRes(R.string.email_already_used)
                    else if (!isProper)
                        view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = UiUtils.getStringRes(R.string.please_enter_a_valid_email_address)
                    else {
                        LoginActivity.instance?.lastValue = input
                        LoginActivity.navigateTo(R.id.action_global_passwordFragment)
                    }
                }

            })
        }
        else{
            isSubmitting = false
        }
        
    }

    override fun onResume() {
        super.onResume()

        // Focuses the field and raises the keyboard each time the screen resumes.
        view?.findViewById<EditText>(R.id.textInputEditText)?.requestFocus()
        InputWindowUtils.showKeyboard(LoginActivity.instance)
    }

    override fun onStart() {
        super.onStart()
        view?.findViewById<EditText>(R.id.textInputEditText)?.apply {
            // Restores the cached trimmed text; if the watcher from setupViews is already
            // attached, setText fires it, which clears lastValue and emailValue again.
            setText(LoginActivity.instance?.cachedValue ?: "")
        }
    }

    companion object {
        const val START_INDEX = 0
    }
}
