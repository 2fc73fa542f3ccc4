package com.rallabex.android.scenes.signup

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import analytics.Analytics
import app.feed.UiUtils
import app.login.BaseActivity
import app.login.BaseFragment
import app.model.enums.Gender
import app.model.enums.GenderOption
import com.rallabex.android.R
import com.rallabex.android.scenes.onboarding.PickTopicsActivity
import com.rallabex.android.scenes.tabpages.MainActivity
import java.util.Calendar

/**
 * Hosts the sign-in, sign-up and password-reset screens (res/navigation/login_navigation.xml) and
 * keeps what the user has entered across those screens until resetFields.
 */
class LoginActivity : BaseActivity() {

    // Reused across flows: lastValue is the identifier (the e-mail in sign-up, the account found in a
    // reset), password the first name in sign-up and the new password in a reset, confirmationCode
    // the last name, cachedValue the e-mail typed, pendingPassword the sign-up password.
    var lastValue: String? = null
    var cachedValue: String? = null
    var emailValue: String? = null
    var password: String? = null
    var confirmationCode: String? = null
    var fullName: String? = null
    var pendingPassword = ""
    var gender: GenderOption? = null
    var customGender: String? = null
    @JvmField var referMeAs: Gender? = null
    @JvmField var genderIndex = -1
    var birthDate: Calendar? = null
    var internationalPhoneNumber: String? = null
    var nationalPhoneNumber: String? = null
    var phoneCountryEnglishName: String? = null
    var phoneCountryNameCode: String? = null
    var phoneCountryCode: String? = null
    var accountId: String? = null
    var verificationCode: String? = null

    fun resetFields() {
        lastValue = null
        cachedValue = null
        emailValue = null
        password = null
        confirmationCode = null
        fullName = null
        pendingPassword = ""
        gender = null
        customGender = null
        referMeAs = null
        genderIndex = -1
        birthDate = null
        internationalPhoneNumber = null
        nationalPhoneNumber = null
        phoneCountryEnglishName = null
        phoneCountryNameCode = null
        phoneCountryCode = null
        accountId = null
        verificationCode = null
    }

    fun setPhoneNumber(internationalNumber: String?) {
        internationalPhoneNumber = internationalNumber
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_login)
        // Choosers hide the toolbar (BaseFragment.loginMode); BaseFragment only applies that under
        // MainActivity, so it is applied here once each screen is resumed.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is BaseFragment) {
                    findViewById<Toolbar>(R.id.toolbar).visibility = if (BaseFragment.loginMode) View.GONE else View.VISIBLE
                }
            }
        }, true)
    }

    /** Runs on every start, so the shared toolbar is this activity's again after another screen. */
    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        BaseFragment.toolbar = toolbar
        setSupportActionBar(toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.skip -> goToPickTopics()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 15: camera permission asked for by the profile photo screen.
        if (requestCode == 15 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            UiUtils.takePhoto()
        }
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    class Navigator {
        fun navigateTo(@IdRes actionId: Int) {
            val host = instance?.supportFragmentManager?.findFragmentById(R.id.navHostFragment) as? NavHostFragment
            host?.navController?.navigate(actionId)
        }
    }

    companion object {
        @JvmField
        var instance: LoginActivity? = null

        @JvmField
        val navigator = Navigator()

        fun navigateTo(@IdRes actionId: Int) = navigator.navigateTo(actionId)

        fun showEmailConfirmation() = navigateTo(R.id.action_global_emailConfirmationFragment)

        fun showMobileConfirmation() = navigateTo(R.id.action_global_mobileNumberConfirmationFragment)

        fun goToMainActivity() = startAfresh(MainActivity::class.java)

        fun goToPickTopics() = startAfresh(PickTopicsActivity::class.java)

        /** signedIn: an existing account was signed in; otherwise one was just created. */
        fun onLoginResult(signedIn: Boolean) {
            if (signedIn) goToMainActivity() else goToPickTopics()
        }

        fun logLoginError(provider: String, message: String?) {
            Analytics.trackItemEvent("Login error", "$provider: $message")
            val activity = instance ?: return
            UiUtils.showSnackbar(
                activity.findViewById<ConstraintLayout>(R.id.activityLogin),
                activity.getString(R.string.could_not_log_in_with, provider)
            )
        }

        private fun startAfresh(target: Class<out Activity>) {
            val activity = instance ?: return
            activity.startActivity(
                Intent(activity, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            activity.finish()
        }
    }
}
