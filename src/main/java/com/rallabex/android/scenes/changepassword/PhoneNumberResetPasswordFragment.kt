/*
 * Shows the "find your account" step of a password reset, with a text field, a next button and a
 * link. setupViews wires the next button to DispatchingClickListener, wires the link to
 * BackButtonClickListener.BACK and clears the field's error whenever the text changes.
 * onCreateView changes the login activity's window background and sets BaseFragment.loginMode to
 * false before it inflates the layout. onUserReady and onContentReady do nothing in this class.
 * Focus is requested in onViewCreated and again in onResume, and onResume also shows the keyboard.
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
import app.login.BaseFragment
import app.login.LoginBaseActivity
import app.listeners.DispatchingClickListener
import app.subscription.ui.InputWindowUtils
import app.listeners.BackButtonClickListener
import android.widget.TextView

class PhoneNumberResetPasswordFragment : LoginBaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun setupViews() {
        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(
                DispatchingClickListener(this))

        // Typing clears any error on the surrounding layout, so a message shown for earlier input
        // does not stay up during edits.
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view?.findViewById<TextInputLayout>(R.id.textInputLayout)?.let {
                    it.isErrorEnabled = false
                }
            }

        })

        attachEnterKeyListener(view?.findViewById<EditText>(R.id.textInputEditText))
        // The link under the field uses the shared BACK listener instead of a handler of its own.
        view?.findViewById<TextView>(R.id.signUpEmailTextView)?.setOnClickListener(
            BackButtonClickListener.BACK)



    }


    override fun getMenuResId(): Int?{ return R.menu.action_bar_no_menu }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.find_your_account)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
        // The flag is cleared here, before inflation, so it is already false when the view is
        // built.
        BaseFragment.loginMode = false
        return inflater.inflate(R.layout.fragment_phone_number_reset_password, container, false)
    }

    override fun onUserReady() {}

    override fun onContentReady() {}

    override fun onResume() {
        super.onResume()
        view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
        InputWindowUtils.showKeyboard(LoginActivity.instance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses this.view rather than the view parameter, so the call depends on the fragment's
        // view already being set at this point.
        this.view?.findViewById<TextInputEditText>(R.id.textInputEditText)?.requestFocus()
    }
}
