/*
 * Lets the user type a new email address, checks its format on the device, then asks
 * AuthApi.checkEmail about it and, if the reply allows, posts it to the users "/me/change-email"
 * endpoint. setupViews wires the send button and the enter key, and clears the field's error on
 * each edit. onUserReady runs the format check and starts the remote check, whose reply arrives in
 * handleEmail. handleEmail reads the address from the text field again instead of receiving it, so
 * what is sent is whatever the field holds when the reply comes back. The keyboard is shown on
 * resume and hidden when the view is destroyed.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api.AuthApi
import app.api.UsersApi
import app.api.NullCheckCallbackX
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.login.LoginBaseActivity
import app.network.NetworkHelper
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import validation.InputValidator
import requests.EmailRequest
import kotlinx.android.synthetic.main.fragment_change_email_address.*
import org.json.JSONObject

class ChangeEmailAddressFragment : LoginBaseActivity() {
  override fun setupViews() {
    sendButton?.setOnClickListener(ClickDispatcher(this))
    attachEnterKeyListener(textInputEditText)

    textInputEditText?.addTextChangedListener(
      object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Any edit turns off the error, so a message from the last check does not stay up while
          // the user corrects the address.
          textInputLayout?.isErrorEnabled = false
        }
      }
    )
  }

  override fun getMenuResId(): Int {
    return R.menu.action_bar_no_menu
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    title = UiUtils.getStringRes(R.string.confirm_by_email)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_change_email_address, container, false)
  }

  override fun onDestroyView() {
    LoginActivity.instance?.let { activity -> InputWindowUtils.hideKeyboard(activity) }
    super.onDestroyView()
  }

  override fun onUserReady() {
    // Trimmed so surrounding spaces do not fail validation. With no view the value is an empty
    // string, and it goes to the validator like any other input.
    val email = textInputEditText?.text?.toString()?.trim() ?: ""
    val valid = InputValidator.isValidEmail(email)

    // Both the text and the enabled flag are set, so a valid address also clears an error left
    // from an earlier attempt.
    textInputLayout?.error =
      if (valid) {
        ""
      } else {
        UiUtils.getStringRes(R.string.please_enter_a_valid_email_address)
      }
    textInputLayout?.isErrorEnabled = !valid

    if (!valid) {
      return
    }

    // handleEmail is passed as a function reference and gets the result of the check.
    AuthApi.checkEmail(email, ::handleEmail)
  }

  /**
   * A null email is shown as a network error, and a null isAvailable or code leaves the field as
   * it is. For example, isAvailable=false, email=true and a non-null code disable the error and
   * send the change request, while isAvailable=true shows "email already used".
   */
  private fun handleEmail(isAvailable: Boolean?, email: Boolean?, code: String?) {
    val emailAddress = textInputEditText?.text?.toString()?.trim() ?: ""

    if (email == null) {
      textInputLayout?.error = UiUtils.getNetworkErrorMessage()
    } else if (isAvailable != null && code != null) {
      // The error stays on when the address is taken or when the reply's email flag is false. Only
      // the last branch, with neither case true, sends the request.
      textInputLayout?.isErrorEnabled = isAvailable || !email
      if (isAvailable) {
        textInputLayout?.error = UiUtils.getStringRes(R.string.email_already_used)
      } else if (!email) {
        textInputLayout?.error = UiUtils.getStringRes(R.string.please_enter_a_valid_email_address)
      } else {
        val emailRequest = EmailRequest(emailAddress)
        val body = JSONObject()
        body.put("email", emailAddress)
        // The JSON body holds the trimmed address under "email". The EmailRequest built from the
        // same address goes to the callback.
        NetworkHelper.enqueueAuthenticated(
          1,
          UsersApi.baseUrl + "/me/change-email",
          body,
          false,
          callback = NullCheckCallbackX(emailRequest)
        )
      }
    }
  }

  override fun onResume() {
    super.onResume()

    textInputEditText?.requestFocus()

    InputWindowUtils.showKeyboard(LoginActivity.instance)
  }

  override fun onContentReady() {}
}
