/*
 * Phone-number screen of the signup flow, built like the email screen. The submit button and the
 * enter key are wired to this fragment, and any edit clears the field's error. The "confirm by
 * email" text works as a back action. onUserReady and onContentReady are empty, so this fragment
 * adds no submit logic of its own. Focus is requested when the view is created and again on
 * resume, before the keyboard is shown.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listeners.BackButtonClickListener
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_change_phone_number.*

class ChangePhoneNumberFragment : LoginBaseActivity() {
  override fun setupViews() {
    submitButton?.setOnClickListener(DispatchClickListener(this))
    attachEnterKeyListener(textInputEditText)

    textInputEditText?.addTextChangedListener(
      object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Clearing on each keystroke keeps an old error from staying visible while the user
          // types.
          textInputLayout?.isErrorEnabled = false
        }
      }
    )

    // Uses the shared BackButtonClickListener.BACK instance, so tapping this text goes back
    // instead of opening a new screen.
    confirmByEmailTextView?.setOnClickListener(BackButtonClickListener.BACK)
  }

  override fun getMenuResId(): Int {
    return R.menu.action_bar_no_menu
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    title = UiUtils.getStringRes(R.string.confirm_by_phone_number)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_change_phone_number, container, false)
  }

  override fun onResume() {
    super.onResume()

    // Focus is set before showKeyboard, so the keyboard opens for this field.
    textInputEditText?.requestFocus()
    textInputEditText?.requestFocus()
    InputWindowUtils.showKeyboard(LoginActivity.instance)
  }

  override fun onContentReady() {}

  override fun onUserReady() {}

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    textInputEditText?.requestFocus()
  }

  companion object {
    const val PHONE_DEFAULT_INDEX = 0
  }
}
