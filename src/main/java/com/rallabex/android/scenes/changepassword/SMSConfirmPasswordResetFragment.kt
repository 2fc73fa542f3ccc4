/*
 * Password-reset step where the user enters the code sent by SMS. setupViews wires a resend row
 * and a submit button and clears the field's error whenever the text changes. onUserReady passes
 * the trimmed code and its layout to checkPasswordCode. onResume rebuilds the description so that
 * it names LoginActivity.instance.lastValue in bold, then focuses the field and shows the
 * keyboard. onCreateView sets the login window's background and clears BaseFragment.loginMode
 * before it inflates the layout.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import app.feed.UiUtils
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.subscription.ui.InputWindowUtils

class SMSConfirmPasswordResetFragment : LoginBaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun setupViews() {
        // The resend row and the submit button use different listener classes, ClickDispatcher and
        // DispatchClickListener, and both receive this fragment.
        view?.findViewById<LinearLayout>(R.id.sendCodeAgainButton)?.setOnClickListener(
                ClickDispatcher(this))
        view?.findViewById<AppCompatButton>(R.id.submitButton)?.setOnClickListener(
                DispatchClickListener(this))

        attachEnterKeyListener(view?.findViewById<EditText>(R.id.textInputEditText))

        // Each edit turns off the layout's error state, so a message from an earlier check goes
        // away as soon as the user types.
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.addTextChangedListener(object:
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.let {
                    it.isErrorEnabled = false
                }
            }

        })
    }

    override fun getMenuResId(): Int? { return R.menu.action_bar_no_menu }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.account_confirmation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
        BaseFragment.loginMode = false
        return inflater.inflate(R.layout.fragment_s_m_s_confirm_password_reset, container, false)
    }

    override fun onUserReady() {
        // A missing view or missing text becomes an empty string, so checkPasswordCode always gets
        // a string. The layout argument is null if the view is gone.
        checkPasswordCode(view?.findViewById<TextInputEditText>(
            R.id.textInputEditText)?.text?.toString()?.trim() ?: "",
           view?.findViewById(R.id.textInputLayout))
    }

    override fun onResume() {
        super.onResume()
        // lastValue is wrapped in b tags and put into the resource's format placeholder. If it is
        // null, Kotlin string concatenation inserts the text "null".
        val infoMsg = String.format(getString(R.string.let_us_know_this_phone_number_belongs_to_you_enter_the_code_in_the_sms_sent_to),
                "<b>" + LoginActivity.instance?.lastValue + "</b>")
        // htmlToSpanned turns the tags into bold styling. The text is rebuilt on every resume, so
        // it shows the current lastValue.
        view?.findViewById<TextView>(R.id.descriptionTextView)?.text = UiUtils.htmlToSpanned(infoMsg)


        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
        InputWindowUtils.showKeyboard(LoginActivity.instance)
    }

    override fun onContentReady() {
    }
}
