/*
 * Shows the terms and privacy step. The title and the description text come from UiUtils, and the
 * soft keyboard is hidden each time the step resumes.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.rallabex.android.R
import app.clicks.SignUpScreenClickListener
import app.feed.UiUtils
import app.login.BaseFragment
import app.subscription.ui.InputWindowUtils

/**
 * Last signup step. Its only action is the next button, handled by
 * SignUpScreenClickListener.CREATE_ACCOUNT.
 */
class FinishFragment : BaseFragment() {

    override fun setupViews() {

        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(SignUpScreenClickListener.CREATE_ACCOUNT)
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.terms_and_privacy)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_finish, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Hides the soft keyboard whenever this step resumes.
        InputWindowUtils.hideKeyboard(LoginActivity.instance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no descriptionTextView. this.view is the same view just
        // passed in, since super has already run.
        UiUtils.setTermsText(this.view?.findViewById<TextView>(R.id.descriptionTextView)!!);
    }

    /**
     * Left empty, so nothing happens here when content is ready.
     */
    override fun onContentReady() {}

    companion object {
        const val START_INDEX = 0
    }
}
