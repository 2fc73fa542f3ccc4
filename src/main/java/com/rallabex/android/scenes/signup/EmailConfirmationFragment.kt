/*
 * Screen where the user enters the confirmation code sent to their email. Submit and the enter key
 * pass the trimmed text to validateAccountCode, which reports into textInputLayout. Other buttons
 * resend the code, switch to changing the email through MenuClickListener.CHANGE_EMAIL, or log
 * out. Creating the view sets the window's elevated background and sets loginMode to false. Each
 * resume rebuilds the description with the address in bold, removes the toolbar's navigation icon
 * and hides the keyboard.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.MenuClickListener
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_email_confirmation.*

class EmailConfirmationFragment : LoginBaseActivity() {
  override fun setupViews() {
    sendCodeAgainButton?.setOnClickListener(DispatchingClickListener(this))
    changeEmailButton?.setOnClickListener(MenuClickListener.CHANGE_EMAIL)
    submitButton?.setOnClickListener(ClickDispatcher(this))
    attachEnterKeyListener(textInputEditText)

    textInputEditText?.addTextChangedListener(
      object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Any edit clears the error from the last code check.
          textInputLayout?.isErrorEnabled = false
        }
      }
    )

    logOutButton?.setOnClickListener(DispatchClickListener(this))
  }

  override fun getMenuResId(): Int {
    return R.menu.action_bar_no_menu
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

    // Set to false each time the view is created, before the layout is inflated.
    loginMode = false

    return inflater.inflate(R.layout.fragment_email_confirmation, container, false)
  }

  override fun onUserReady() {
    // Trimmed, and empty if the view is gone. Even an empty code is handed to validateAccountCode.
    val code = textInputEditText?.text?.toString()?.trim() ?: ""
    validateAccountCode(code, textInputLayout)
  }

  override fun onResume() {
    super.onResume()

    // The address is wrapped in <b> tags before formatting, and fromHtml renders it bold. A null
    // lastValue appears as the text "null".
    val format = getString(R.string.let_us_know_this_email_belongs_to_you_enter_the_code_in_the_email_sent_to)
    val description = String.format(format, "<b>${LoginActivity.instance?.lastValue}</b>")
    descriptionTextView?.text = UiUtils.fromHtml(description)

    // Clearing the navigation icon leaves this screen with no toolbar up or back arrow. It is done
    // on every resume.
    BaseFragment.toolbar.navigationIcon = null
    InputWindowUtils.hideKeyboard(LoginActivity.instance)
  }

  override fun onContentReady() {}

  companion object {
    const val INITIAL_FLAG = 0
    const val DEFAULT_INDEX = 0
  }
}
