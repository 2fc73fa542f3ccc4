/*
 * Second step of the password reset: it shows the address the code was sent to and checks the code
 * the user types. setupViews routes the Enter key, the submit button and the resend row through
 * the base class's dispatch listeners, which end in onUserReady. onUserReady hands the field's
 * trimmed text and the input layout to checkPasswordCode, which uses the layout to show errors.
 * onResume rebuilds the description from LoginActivity.instance's cachedValue, which the previous
 * screen stores.
 */
package com.rallabex.android.scenes.changepassword

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.htmlToSpanned
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils.showKeyboard

/**
 * Asks for the code sent by e-mail to confirm a password reset.
 */
class EmailConfirmPasswordResetFragment : LoginBaseActivity() {

  companion object {
    const val DEFAULT_INDEX = 0
  }

  override fun getMenuResId(): Int = R.menu.action_bar_no_menu

  override fun onAttach(context: Context) {
    super.onAttach(context)
    title = getStringRes(R.string.account_confirmation)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = inflater.inflate(R.layout.fragment_email_confirm_password_reset, container, false)

  override fun setupViews() {
    attachEnterKeyListener(view?.findViewById(R.id.textInputEditText))
    view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.apply {
      addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        // Any edit clears the error left by a failed check, so the message disappears as soon as
        // the user retypes.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.apply {
            isErrorEnabled = false
          }
        }
      })
    }

    view?.findViewById<AppCompatButton>(R.id.submitButton)?.apply {
      setOnClickListener(DispatchClickListener(this@EmailConfirmPasswordResetFragment))
    }

    view?.findViewById<LinearLayout>(R.id.sendCodeAgainButton)?.setOnClickListener(DispatchingClickListener(this))
  }

  override fun onUserReady() {
    // A missing view or field gives an empty string, which is still passed on to
    // checkPasswordCode.
    val email = view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString()?.trim() ?: ""
    checkPasswordCode(email, view?.findViewById(R.id.textInputLayout))
  }

  override fun onContentReady() {}

  override fun onResume() {
    super.onResume()

    // The address is wrapped in <b> tags and the whole string goes through htmlToSpanned, so the
    // address shows in bold. A null cachedValue is formatted as the text null.
    val message = String.format(getString(R.string.let_us_know_this_email_belongs_to_you_enter_the_code_in_the_email_sent_to), "<b>${LoginActivity.instance?.cachedValue}</b>")
    view?.findViewById<TextView>(R.id.descriptionTextView)?.text = htmlToSpanned(message)

    view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
    // This runs on every resume, so returning to this screen puts focus and the keyboard back on
    // the code field.
    showKeyboard(LoginActivity.instance)
  }
}
