/*
 * Signup step where the user picks a birth date. It rejects years within five of the picker's
 * starting year, then stores the date on LoginActivity and moves to the gender step. onViewCreated
 * records the picker's initial year as currentYear and caps the picker at the present moment.
 * onResume moves the picker back one year, or to a date saved earlier on LoginActivity.instance,
 * and every change hides the error text. onUserReady reads the picker, checks the age, saves the
 * date and navigates.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import analytics.Analytics
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.login.LoginBaseActivity
import app.model.user.UserBase
import app.subscription.ui.InputWindowUtils
import app.ui.setVisible
import com.rallabex.android.R
import java.util.Calendar

class BirthdayFragment : LoginBaseActivity() {

  /**
   * This holds the year the picker shows when its view is created, and the age check treats it as
   * the current year.
   */
  var currentYear: Int = 0

  override fun setupViews() {
    view?.findViewById<AppCompatButton>(R.id.nextButton)
        ?.setOnClickListener(ClickDispatcher(this))
  }

  override fun getMenuResId(): Int? = R.menu.action_bar_no_menu

  override fun onUserReady() {
    // Save birth date.
    val year = requireView().findViewById<DatePicker>(R.id.datePicker).year
    val month = requireView().findViewById<DatePicker>(R.id.datePicker).month
    val dayOfMonth = requireView().findViewById<DatePicker>(R.id.datePicker).dayOfMonth

    // The check needs a difference of more than five years. With currentYear Y, the year Y-6
    // passes and Y-5 fails.
    val isAllowed = currentYear - year > 5

    view?.findViewById<TextView>(R.id.errorTextView)?.setVisible(!isAllowed)

    // On failure the error text stays visible and no date is saved.
    if (!isAllowed) return

    val calendar = Calendar.getInstance()
    calendar.set(year, month, dayOfMonth)
    calendar.get(Calendar.YEAR)
    LoginActivity.instance?.birthDate = calendar

    Analytics.trackView(
        screenName,
        basicItem = UserBase(
            name = "${calendar.get(Calendar.DATE)}/${calendar.get(Calendar.DATE)}/${calendar.get(
                Calendar.YEAR)}"))

    LoginActivity.navigateTo(R.id.action_global_genderFragment)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    title = UiUtils.getStringRes(R.string.birthday)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_birthday, container, false)
  }

  override fun onResume() {
    super.onResume()
    InputWindowUtils.hideKeyboard(LoginActivity.instance)
    val calendar = LoginActivity.instance?.birthDate
    // The default start is one year before the picker's year. When a birthDate is already saved,
    // the next init replaces it, so coming back to this step shows the earlier choice.
    requireView().findViewById<DatePicker>(R.id.datePicker).init(
        requireView().findViewById<DatePicker>(R.id.datePicker).year - 1,
        requireView().findViewById<DatePicker>(R.id.datePicker).month,
        requireView().findViewById<DatePicker>(R.id.datePicker).dayOfMonth,
        DatePicker.OnDateChangedListener { _, _, _, _ ->
          clearError()
        })

    if (calendar != null) {
      requireView().findViewById<DatePicker>(R.id.datePicker).init(calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH),
          DatePicker.OnDateChangedListener { _, _, _, _ ->
            clearError()
          })
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This is read here, before onResume shifts the picker back a year, so it holds the picker's
    // starting year.
    currentYear = requireView().findViewById<DatePicker>(R.id.datePicker).year
    requireView().findViewById<DatePicker>(R.id.datePicker).setMaxDate(
        System.currentTimeMillis())
  }

  private fun clearError() {
    view?.findViewById<TextView>(R.id.errorTextView)?.setVisible(false)
  }

  override fun onContentReady() {
  }
}
