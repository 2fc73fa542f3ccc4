/*
 * First step of the password reset: it checks the entered address locally, then asks
 * AuthApi.checkEmail whether the address belongs to an account. On success it stores the address
 * and the returned password value on LoginActivity.instance as cachedValue and lastValue. It then
 * starts the reset confirmation and moves to the code screen, which reads cachedValue. All errors
 * are shown on one TextInputLayout and cleared by any edit of the field.
 */
package com.rallabex.android.scenes.changepassword

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.DelayedSignOutHandler
import com.rallabex.android.scenes.signup.LoginActivity
import app.api.AuthApi
import app.api.UsersApi
import app.feed.UiUtils.getNetworkErrorMessage
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.setWindowElevatedBackgroundColor
import app.listeners.ClickDispatcher
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils.showKeyboard
import validation.InputValidator.isValidEmail

/**
 * Looks up the account for an e-mail address to start a password reset.
 */
class EmailResetPasswordFragment : LoginBaseActivity() {

  companion object {
    const val DEFAULT_INDEX = 0
  }

  override fun getMenuResId(): Int = R.menu.action_bar_no_menu

  override fun onAttach(context: Context) {
    super.onAttach(context)
    title = getStringRes(R.string.find_your_account)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = run {
    setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
    BaseFragment.loginMode = false
    inflater.inflate(R.layout.fragment_email_reset_password, container, false)
  }

  override fun setupViews() {
    view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(ClickDispatcher(this))

    view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.apply {
      addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.apply {
            isErrorEnabled = false
          }
        }
        override fun afterTextChanged(p0: Editable?) {}
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
      })
    }

    attachEnterKeyListener(view?.findViewById(R.id.textInputEditText))
  }

  override fun onUserReady() {
    val email = view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString()?.trim()
    // This returns quietly only when the view or field is gone; an empty field goes on to the
    // format check below.
    email ?: return

    val isValidEmail = isValidEmail(email)
    // The error text is set on every call but shows only when isErrorEnabled is true, so a valid
    // address leaves it hidden.
    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = getStringRes(R.string.please_enter_a_valid_email_address)
    view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = !isValidEmail
    if (!isValidEmail) return

    AuthApi.checkEmail(email) { accountExists, emailValid, password ->
      when {
        // This case is checked first, so a null emailValid reports a network error even when the
        // other values are also null.
        emailValid == null -> {
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = true
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = getNetworkErrorMessage()
        }
        // Reached only with a non-null emailValid; a missing password is treated the same as a
        // missing account.
        accountExists == null || password == null -> {
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = true
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = getStringRes(R.string.no_account_found)
        }
        else -> {
          // The error stays off only when both values are true. For example, accountExists true
          // with emailValid false turns it on, with the invalid-address text set below.
          view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.isErrorEnabled = !(accountExists && emailValid)

          // When both values are false, the invalid-address message wins over no-account.
          if (!emailValid) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = getStringRes(R.string.please_enter_a_valid_email_address)
          }
          else if (!accountExists) {
            view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.error = getStringRes(R.string.no_account_found)
          }
          else {
            // cachedValue must be set before navigating, because the confirm screen reads it in
            // onResume. lastValue is read back from LoginActivity.instance for the request, so if
            // instance is null the request receives null.
            LoginActivity.instance?.cachedValue = email
            LoginActivity.instance?.lastValue = password
            UsersApi.sendPasswordResetConfirmation(LoginActivity.instance?.lastValue, DelayedSignOutHandler)
            // The screen moves on without waiting for the reset request's outcome here.
            LoginActivity.navigateTo(R.id.action_global_confirmPasswordResetFragment)
          }
        }
      }
    }
  }

  override fun onContentReady() {}

  override fun onResume() {
    super.onResume()
    view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
    // This runs on each resume, so the field gets focus and the keyboard back after returning from
    // another screen.
    showKeyboard(LoginActivity.instance)
  }
}
