package com.rallabex.android.scenes.tabpages

import app.prefs.ListSorter
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.signup.LoginActivity

/**
 * Fills an open LoginActivity from the stored profile: first name into password, last name into
 * confirmationCode. Missing values become "".
 */
object PreferencesSyncTask: () -> Unit {

    override fun invoke() {
        val activity = LoginActivity.instance

        if (activity != null) {
            val preferences = ListSorter.getInstance()
            val firstName = preferences.prefs.getString(preferences.keyUserFirstName, "") ?: ""
            activity.password = firstName

            val lastName = preferences.prefs.getString(preferences.keyUserLastName, "") ?: ""
            activity.confirmationCode = lastName

            val internationalNumber = preferences.getUserInternationalPhoneNumber()
            activity.setPhoneNumber(internationalNumber)

            val email = preferences.prefs.getString(preferences.keyUserEmail, "") ?: ""
            activity.cachedValue = email
            // The confirmation screen names the address it sent the code to from lastValue.
            activity.lastValue = email
        }

        // Runs even without an open LoginActivity, keyed only on an empty stored phone number.
        val noEmail = ListSorter.getInstance().getUserInternationalPhoneNumber() == ""
        if (noEmail) {
            LoginActivity.showEmailConfirmation()
        } else {
            // An account with a phone number confirms it by the code in the SMS, which names that number.
            LoginActivity.instance?.lastValue = ListSorter.getInstance().getUserInternationalPhoneNumber()
            LoginActivity.showMobileConfirmation()
        }
    }
}
