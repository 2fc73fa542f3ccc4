/*
 * Lets the user pick one of four gender options, optionally with custom gender text and a pronoun,
 * and stores the result on LoginActivity.instance before moving to the email step. The choice
 * itself lives in LoginActivity.instance.gender. selectGender writes it and syncs the radio
 * buttons and the custom section, and onResume replays it so the screen matches the stored state.
 * onUserReady requires a chosen gender, and for Custom both the custom text and the pronoun field
 * must be non-empty. Typing in the custom field clears every error indicator, and
 * showReferMeAsDialog offers the pronoun list.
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
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import handlers.GenderOptionClickListener
import handlers.GenderChoiceClickListener
import handlers.ReferMeAsClickListener
import handlers.GenderKeyListener
import app.model.enums.GenderOption
import app.model.user.UserBase
import app.ui.setVisibleExt
import app.feed.DialogClickHandler
import app.feed.UiUtils
import app.login.LoginBaseActivity
import app.subscription.ui.InputWindowUtils
import analytics.Analytics
import analytics.OptionLists

class GenderFragment : LoginBaseActivity() {

    /**
     * The same listener classes are reused with a second argument of 0 or 1 on different views;
     * which action each pair triggers is decided inside those classes.
     */
    override fun setupViews() {

        view?.findViewById<LinearLayout>(R.id.femaleContainer)?.setOnClickListener(GenderOptionClickListener(this, 0))
        view?.findViewById<LinearLayout>(R.id.maleContainer)?.setOnClickListener(GenderChoiceClickListener(this, 0))
        view?.findViewById<LinearLayout>(R.id.ratherNotSayContainer)?.setOnClickListener(ReferMeAsClickListener(this, 0))
        view?.findViewById<LinearLayout>(R.id.customContainer)?.setOnClickListener(GenderOptionClickListener(this, 1))
        view?.findViewById<AppCompatButton>(R.id.nextButton)?.setOnClickListener(GenderChoiceClickListener(this, 1))
        view?.findViewById<TextInputEditText>(R.id.referMeAsTextInputEditText)?.setOnClickListener(ReferMeAsClickListener(this, 1))

        view?.findViewById<TextInputEditText>(R.id.whatsYourGenderTextInputEditText)?.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any edit in the custom gender field hides all three error indicators, not only its
            // own.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                clearErrors()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        view?.findViewById<EditText>(R.id.whatsYourGenderTextInputEditText)?.setOnKeyListener(GenderKeyListener(this))
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.gender)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gender, container, false)
    }


    /**
     * Example: with gender Female, the error text is hidden, the view is tracked, customGender is
     * set from the custom field and the email step opens. With gender null, only the error text is
     * shown and nothing else happens.
     */
    override fun onUserReady() {
        val gender = LoginActivity.instance?.gender
        var isValid = gender != null

        view?.findViewById<TextView>(R.id.errorTextView)?.setVisibleExt(isValid == false)
        if(isValid == false)
        {
            return
        }

        // Tracking runs once a gender is chosen but before the Custom checks, so it also runs on
        // attempts that are then rejected.
        Analytics.tracker.trackView(this.screenName,
            basicItem = UserBase(
                view?.findViewById<TextInputEditText>(R.id.whatsYourGenderTextInputEditText)?.text?.toString() ?: "",
                LoginActivity.instance?.gender?.label ?: ""),
            otherInfo = LoginActivity.instance?.referMeAs?.label ?: "")

        if(gender == GenderOption.Custom)
        {
            // Length is not trimmed, so whitespace passes. A missing view or text yields null,
            // which is not equal to 0 and so also passes.
            isValid = view?.findViewById<TextInputEditText>(R.id.whatsYourGenderTextInputEditText)?.text?.length != 0

            if(isValid == false) {
                view?.findViewById<TextInputLayout>(R.id.whatsYourGenderTextInputLayout)?.isErrorEnabled = true
                view?.findViewById<TextInputLayout>(R.id.whatsYourGenderTextInputLayout)?.error = UiUtils.getStringRes(R.string.please_indicate_the_gender_you_most_identify_with)
                return
            }

            // The pronoun field is checked only after the custom text passes, so at most one of
            // the two field errors is enabled per attempt.
            isValid = view?.findViewById<TextInputEditText>(R.id.referMeAsTextInputEditText)?.text?.length != 0

            if(isValid == false) {
                view?.findViewById<TextInputLayout>(R.id.referMeAsTextInputLayout)?.isErrorEnabled = true
                view?.findViewById<TextInputLayout>(R.id.referMeAsTextInputLayout)?.error = UiUtils.getStringRes(R.string.please_select_a_pronoun)
                return
            }


        }

        // Stored for every option, not only Custom, so it takes whatever the custom field holds
        // even while that section is hidden.
        LoginActivity.instance?.customGender = view?.findViewById<TextInputEditText>(R.id.whatsYourGenderTextInputEditText)?.text?.toString() ?: ""
        LoginActivity.navigateTo(R.id.action_global_emailFragment)

    }
    override fun onResume() {
        super.onResume()

        // The !! throws if customGenderContainer is missing. Visibility and radios are derived
        // from the stored gender, so the screen reflects it on every resume.
        view?.findViewById<View>(R.id.customGenderContainer)!!.apply {
            setVisibleExt(LoginActivity.instance?.gender == GenderOption.Custom)
        }
        selectGender(LoginActivity.instance?.gender)

        InputWindowUtils.hideKeyboard(LoginActivity.instance)
    }

    /**
     * Unchecks all four radios first, so at most one ends up checked. A null gender returns after
     * that, leaving all unchecked and the stored gender unchanged. Otherwise it hides the
     * no-selection error, checks the matching radio, shows the custom section only for Custom and
     * writes the choice back to LoginActivity.instance.
     */
    fun selectGender(gender: GenderOption?){
        view?.findViewById<RadioButton>(R.id.femaleRadioButton)?.isChecked = false
        view?.findViewById<RadioButton>(R.id.maleRadioButton)?.isChecked = false
        view?.findViewById<RadioButton>(R.id.ratherNotSayRadioButton)?.isChecked = false
        view?.findViewById<RadioButton>(R.id.customRadioButton)?.isChecked = false
        val g = gender ?: return
        view?.findViewById<TextView>(R.id.errorTextView)?.setVisibleExt(visible = false)
        when(g){
            GenderOption.Female->{
                view?.findViewById<RadioButton>(R.id.femaleRadioButton)?.isChecked = true
            }
            GenderOption.Male->{
                view?.findViewById<RadioButton>(R.id.maleRadioButton)?.isChecked = true
            }
            GenderOption.RatherNotSay->{
                view?.findViewById<RadioButton>(R.id.ratherNotSayRadioButton)?.isChecked = true
            }
            GenderOption.Custom->{
                view?.findViewById<RadioButton>(R.id.customRadioButton)?.isChecked = true
            }
        }

        view?.findViewById<View>(R.id.customGenderContainer)!!.apply {
            setVisibleExt(g == GenderOption.Custom)
        }

        LoginActivity.instance?.gender = g
    }

    /**
     * Resets all three error indicators at once; the custom-field text watcher calls it on every
     * edit.
     */
    fun clearErrors(){
        view?.findViewById<TextView>(R.id.errorTextView)?.setVisibleExt(visible = false)
        view?.findViewById<TextInputLayout>(R.id.whatsYourGenderTextInputLayout)?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.referMeAsTextInputLayout)?.isErrorEnabled = false
    }

    /**
     * Opens a single-choice dialog of OptionLists.genderLabels with
     * LoginActivity.instance.genderIndex preselected. When that lookup gives null, -1 is used and
     * no item is checked. Clicks go to a DialogClickHandler bound to this fragment.
     */
    fun showReferMeAsDialog(){
        InputWindowUtils.hideKeyboard(LoginActivity.instance)

        val label = UiUtils.getStringRes(R.string.please_refer_to_me_as)
        val genderOptions = OptionLists.genderLabels.value
        val selectedItem = LoginActivity.instance?.genderIndex ?: -1;
        val clickHandler = DialogClickHandler(this)

        Analytics.tracker.trackItemEvent("Open dialog", "please_refer_to_me_as")
        val b = MaterialAlertDialogBuilder(UiUtils.getDefaultContext())
            .setTitle(label)
            .setSingleChoiceItems(genderOptions, selectedItem, clickHandler)

        val dialog = b.create()
        dialog.show()
        // Applied after show(), since the dialog's buttons exist only once it has been shown.
        UiUtils.disableAllCapsOnButtons(dialog)
    }

    companion object {
        const val START_INDEX = 0
        const val INIT_MARKER = 0
    }
}
