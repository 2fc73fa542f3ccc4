/*
 * Shows the step where the user types the code from the SMS sent to their phone number and submits
 * it. setupViews wires the resend, confirm-by-email, submit and log-out controls plus an Enter key
 * listener, and any typing in the code field turns off the layout's error state. onUserReady
 * passes the trimmed code and its TextInputLayout to the inherited validateAccountCode. onResume
 * rebuilds the description with LoginActivity.instance.lastValue in bold, removes the toolbar
 * navigation icon and hides the keyboard.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.clicks.SettingsScreenClickListener
import app.feed.UiUtils
import app.subscription.ui.hideKeyboard
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.LoginBaseActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R

class MobileNumberConfirmationFragment : LoginBaseActivity() {

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun setupViews() {
        view?.findViewById<LinearLayout>(R.id.sendCodeAgainButton)?.setOnClickListener(
            ClickDispatcher(this)
        )

        view?.findViewById<LinearLayout>(R.id.confirmByEmailButton)?.setOnClickListener(
            SettingsScreenClickListener.CHANGE_EMAIL_ADDRESS
        )

        view?.findViewById<AppCompatButton>(R.id.submitButton)?.setOnClickListener(
            DispatchClickListener(this)
        )

        // The same code field is looked up again here and below; if the view is gone,
        // attachEnterKeyListener receives null.
        attachEnterKeyListener(view?.findViewById<EditText>(R.id.textInputEditText))

        view?.findViewById<TextInputEditText>(R.id.textInputEditText)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Every edit disables the error on the layout, so an earlier validation message
                // disappears once the user starts typing again.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = false
                }

                override fun afterTextChanged(s: Editable?) {}

            })

        view?.findViewById<TextView>(R.id.logOutButton)
            ?.setOnClickListener(DispatchingClickListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.account_confirmation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
        loginMode = false
        return inflater.inflate(R.layout.fragment_mobile_number_confirmation, container, false)
    }

    override fun onUserReady() {
        // A missing view or field gives an empty string, and surrounding spaces are dropped, so "
        // 1234 " is passed on as "1234".
        val code =
            view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString()
                ?.trim() ?: ""
        val textInputLayout = view?.findViewById<TextInputLayout>(R.id.textInputLayout)
        validateAccountCode(code, textInputLayout)
    }

    override fun onResume() {
        super.onResume()

        // The <b> tags make htmlToSpanned render the value in bold; if instance is null,
        // StringBuilder appends the text "null" in its place.
        val text = StringBuilder()
        text.append("<b>")
            .append(LoginActivity.instance?.lastValue)
            .append("</b>")

        // The StringBuilder fills the resource's format placeholder through its toString value.
        val label = String.format(
            getString(R.string.let_us_know_this_phone_number_belongs_to_you_enter_the_code_in_the_sms_sent_to),
            text
        )

        view?.findViewById<TextView>(R.id.descriptionTextView)?.text =
            UiUtils.htmlToSpanned(label)
        // Cleared on every resume, so the screen never shows a navigation icon, even after
        // returning to it.
        toolbar.navigationIcon = null
        LoginActivity.instance.hideKeyboard()
    }

    override fun onContentReady() {

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
