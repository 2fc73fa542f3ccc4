/*
 * Shows the account deletion confirmation: setupViews wires the delete button to ClickDispatcher
 * and the cancel button to a navigation listener, and validatePassword checks the typed password
 * and shows the matching error on the input layout.
 */
package com.rallabex.android.scenes.social.user.confirm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.NavigationClickListener
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.login.BaseFragment
import validation.InputValidator
import com.rallabex.android.R
import kotlinx.android.synthetic.main.fragment_confirm_account_deletion.*

class ConfirmAccountDeletionFragment : BaseFragment() {
    companion object {
        const val INIT_MARKER = 0
    }

    override fun getMenuResId(): Int = R.menu.action_bar_no_menu

    override fun setupViews() {
        deleteAccountButton?.setOnClickListener(ClickDispatcher(this))
        cancelButton?.setOnClickListener(NavigationClickListener.ACCOUNT_DELETION)
    }

    override fun onContentReady() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.confirm_deletion)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_account_deletion, container, false)
    }

    fun validatePassword(): Boolean {
        // A null field or text becomes an empty string, and surrounding spaces are dropped before
        // both checks.
        val passwordInputText: String = textInputEditText?.text?.toString()?.trim() ?: ""
        val isLongEnough = InputValidator.isLongEnough(passwordInputText)
        val isValidFormat = InputValidator.isValidFormat(passwordInputText)
        // Error display is enabled only when a check fails, so a valid password also hides any
        // earlier error.
        textInputLayout?.isErrorEnabled = !isLongEnough || !isValidFormat

        // The length check wins: a password that is both too short and badly formatted shows only
        // the too-short message and returns false.
        if (!isLongEnough) {
            textInputLayout?.error = UiUtils.getStringRes(R.string.password_too_short)
            return false
        } else if (!isValidFormat) {
            textInputLayout?.error = UiUtils.getStringRes(R.string.password_invalid)
            return false
        }

        return true
    }
}
