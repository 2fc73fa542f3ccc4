/*
 * Collects the first and last name during sign-up. Editing either field hides the single error
 * label, and both fields react to the Enter key. onUserReady trims both names and shows the label
 * if either is invalid. Otherwise it tracks an analytics view with the full name and writes the
 * full name to LoginActivity. It also puts the first name in the activity's password property and
 * the last name in confirmationCode, then opens the email step. onResume reads password back into
 * the first-name field. The window background colour is set in onCreateView, onStart and onResume,
 * and the keyboard is shown on resume and hidden on stop.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import analytics.Analytics
import app.feed.UiUtils
import app.subscription.ui.hideKeyboard
import app.subscription.ui.showKeyboard
import app.listeners.DispatchClickListener
import app.login.EnterKeyListener
import app.login.LoginBaseActivity
import app.model.user.UserBase
import validation.InputValidator
import app.ui.setVisible
import com.google.android.material.textfield.TextInputEditText
import com.rallabex.android.R

class UsernameFragment : LoginBaseActivity() {

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun setupViews() {
        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(
            DispatchClickListener(this)
        )

        // Both name fields call the same hideError, so editing either one hides the shared error
        // label.
        view?.findViewById<TextInputEditText>(R.id.firstNameTextInputEditText)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    hideError()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        view?.findViewById<TextInputEditText>(R.id.lastNameTextInputEditText)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    hideError()
                }

                override fun afterTextChanged(s: Editable?) {}

            })

        // The first-name field gets an EnterKeyListener directly, while the last-name field uses
        // the inherited attachEnterKeyListener.
        view?.findViewById<TextInputEditText>(R.id.firstNameTextInputEditText)
            ?.setOnKeyListener(EnterKeyListener(this))

        attachEnterKeyListener(view?.findViewById<EditText>(R.id.lastNameTextInputEditText))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
        loginMode = false
        return inflater.inflate(R.layout.fragment_username, container, false)
    }

    override fun onUserReady() {
        val firstName =
            view?.findViewById<TextInputEditText>(R.id.firstNameTextInputEditText)?.text?.toString()
                ?.trim() ?: ""
        val lastName =
            view?.findViewById<TextInputEditText>(R.id.lastNameTextInputEditText)?.text?.toString()
                ?.trim() ?: ""

        // One invalid name is enough to mark the input bad; both must pass before the screen moves
        // on.
        val bad = !InputValidator.isValidName(firstName) || !InputValidator.isValidName(lastName)
        // Visibility follows the result both ways, so a valid submit also hides a label left from
        // an earlier attempt.
        view?.findViewById<TextView>(R.id.errorTextView)?.setVisible(bad)
        if (!bad) {
            Analytics.trackView(
                getScreenName(),
                basicItem = UserBase(name = "$firstName $lastName")
            )
            LoginActivity.instance?.fullName = "$firstName $lastName"
            // The first name goes into password and the last name into confirmationCode; onResume
            // reads password back into the first-name field.
            LoginActivity.instance?.password = firstName
            LoginActivity.instance?.confirmationCode = lastName
            LoginActivity.navigateTo(R.id.action_global_emailFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
        view?.findViewById<EditText>(R.id.firstNameTextInputEditText)?.let {
            // Refills the first-name field from password, which onUserReady set to the first name,
            // or leaves it empty when null; the last-name field is not refilled.
            it.setText(LoginActivity.instance?.password ?: "")
            it.requestFocus()
        }
        LoginActivity.instance.showKeyboard()
    }

    override fun onStart() {
        super.onStart()
        // Sets the background colour again on each start, in addition to onCreateView and
        // onResume.
        UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
    }

    override fun onContentReady() {}

    fun hideError() {
        view?.findViewById<TextView>(R.id.errorTextView)?.setVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the label as soon as the view exists, so the screen opens without an error before
        // any submit.
        hideError()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard on stop, matching showKeyboard in onResume.
        LoginActivity.instance.hideKeyboard()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
