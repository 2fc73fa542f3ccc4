/*
 * Creates an account as soon as the view is made, with no input on this screen. It writes a
 * default gender and the current time as birth date onto LoginActivity.instance. It then builds a
 * JSON body from the values stored on that activity and posts it to UsersApi.baseUrl. On success
 * it logs in with the same identifier and password and passes the result to
 * CreateAccountResultHandler. On failure it shows the network error in a snackbar and goes back
 * after a short delay, and backPressed makes sure that back step runs only once.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.NullCheckCallbackA
import app.api.AuthApi
import app.api.UsersApi
import app.feed.UiUtils
import app.login.BaseFragment
import app.model.enums.GenderOption
import app.network.NetworkHelper
import com.rallabex.android.R
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

class CreateAccountFragment : BaseFragment() {
  /**
   * Set when the delayed back step runs, so further calls to showErrorAndGoBack do not press back
   * again.
   */
  var backPressed = false

  override fun getMenuResId(): Int {
    return R.menu.action_bar_no_menu
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    title = UiUtils.getStringRes(R.string.create_account)
  }

  fun showErrorAndGoBack() {
    UiUtils.showSnackbar(
      LoginActivity.instance?.findViewById<ConstraintLayout>(R.id.activityLogin),
      UiUtils.getNetworkErrorMessage()
    )
    // The flag is checked 200 ms later, when the block runs. Two calls made within that window
    // still press back only once.
    UiUtils.runDelayed(200) {
      if (!backPressed) {
        backPressed = true
        LoginActivity.instance?.onBackPressed()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_create_account, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val loginActivity = LoginActivity.instance

    // With no activity there are no stored values to send, so the method returns before any
    // request.
    if (loginActivity == null) {
      return
    }

    // Both values are overwritten right before use. The body therefore carries RatherNotSay's
    // label and the current instant as birthday.
    loginActivity.gender = GenderOption.RatherNotSay

    val birthDate = Calendar.getInstance()

    loginActivity.birthDate = birthDate

    val gender = loginActivity.gender

    if (gender == null || birthDate == null) {
      showErrorAndGoBack()
      return
    }

    val time = birthDate.time
    val body = JSONObject()
    body.put("name", loginActivity.fullName)
    body.put("identifier", loginActivity.lastValue)
    body.put("firstName", loginActivity.password)
    body.put("lastName", loginActivity.confirmationCode)
    body.put("email", loginActivity.cachedValue)
    body.put("internationalPhoneNumber", loginActivity.internationalPhoneNumber)
    body.put("nationalPhoneNumber", loginActivity.nationalPhoneNumber)
    body.put("phoneCountryEnglishName", loginActivity.phoneCountryEnglishName)
    body.put("phoneCountryNameCode", loginActivity.phoneCountryNameCode)
    body.put("phoneCountryCode", loginActivity.phoneCountryCode)
    body.put("password", loginActivity.pendingPassword)
    body.put("gender", gender.label)
    body.put("customGender", loginActivity.customGender)
    body.put("referMeAs", loginActivity.referMeAs?.label)
    body.put("birthday", time)
    // Sends the device's default language, for example "en" for an English locale.
    body.put("languageCode", Locale.getDefault().language)

    // The callback gets one Boolean, and false leads to the same snackbar-and-back path as missing
    // data.
    NetworkHelper.enqueueAuthenticated(
      1,
      UsersApi.baseUrl.toString(),
      body,
      true,
      callback = NullCheckCallbackA { success: Boolean ->
        if (!success) {
          showErrorAndGoBack()
        } else {
          // Logs in with the identifier and password that were just sent, so the new account is
          // signed in right away.
          AuthApi.login(
            loginActivity.lastValue,
            loginActivity.pendingPassword,
            CreateAccountResultHandler(this)
          )
        }
      }
    )
  }

  override fun setupViews() {}

  override fun onContentReady() {}
}
