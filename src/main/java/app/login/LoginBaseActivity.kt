package app.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.MenuBuilder
import app.api.AuthApi
import app.api.SignInCallbackMapper
import app.api.UsersApi
import app.feed.SessionManager
import app.feed.UiUtils
import app.network.NetworkHelper
import app.prefs.ListSorter
import com.android.volley.Request
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.changepassword.EmailConfirmPasswordResetFragment
import com.rallabex.android.scenes.changepassword.SMSConfirmPasswordResetFragment
import com.rallabex.android.scenes.signup.FacebookLoginHandler
import com.rallabex.android.scenes.signup.LoginActivity
import org.json.JSONObject

/**
 * Base of the sign-in, sign-up and password-reset screens hosted by LoginActivity. Despite the
 * name it is a fragment. onUserReady runs the screen's main action (its button or the Enter key).
 */
abstract class LoginBaseActivity : BaseFragment() {

    abstract fun onUserReady()

    open fun onUserChanged() {}

    override fun onContentReady() {}

    fun submit() = onUserReady()

    fun proceed() = onUserReady()

    fun attachEnterKeyListener(editText: EditText?) {
        editText?.setOnKeyListener(EnterKeyListener(this))
    }

    /**
     * Sends the account confirmation code. Once the server accepts it the account counts as
     * activated and sign-up goes on to the profile photo.
     */
    fun validateAccountCode(code: String, textInputLayout: TextInputLayout?) {
        val body = JSONObject().put("code", code)
        NetworkHelper.enqueueAuthenticated(Request.Method.POST, "${UsersApi.baseUrl}/me/confirm", body) { json ->
            if (json == null) {
                textInputLayout?.error = UiUtils.getStringRes(R.string.wrong_code)
                textInputLayout?.isErrorEnabled = true
            } else {
                val preferences = ListSorter.getInstance()
                preferences.prefs.edit().putBoolean(preferences.keyAccountActivated, true).apply()
                LoginActivity.navigateTo(R.id.action_global_addPhotoFragment)
            }
        }
    }

    /**
     * The reset code is checked by the server together with the new password, so here it is only
     * kept, with the account found by the reset screen.
     */
    fun checkPasswordCode(code: String, textInputLayout: TextInputLayout?) {
        textInputLayout?.error = UiUtils.getStringRes(R.string.please_enter_the_code)
        textInputLayout?.isErrorEnabled = code.isEmpty()
        if (code.isEmpty()) return
        val loginActivity = LoginActivity.instance ?: return
        loginActivity.verificationCode = code
        loginActivity.accountId = loginActivity.lastValue
        LoginActivity.navigateTo(R.id.action_global_newPasswordFragment)
    }

    /**
     * Asks for a new code: the password-reset screens for the account being reset, the others for
     * the signed-in account. The button stays disabled until the server answers.
     */
    fun resendCode(button: View?) {
        button?.isEnabled = false
        val done: (Boolean) -> Unit = { sent ->
            button?.isEnabled = true
            UiUtils.showSnackbar(
                LoginActivity.instance?.findViewById<ConstraintLayout>(R.id.activityLogin),
                if (sent) UiUtils.getStringRes(R.string.code_sent_again) else UiUtils.getNetworkErrorMessage()
            )
        }
        if (this is EmailConfirmPasswordResetFragment || this is SMSConfirmPasswordResetFragment) {
            UsersApi.sendPasswordResetConfirmation(LoginActivity.instance?.lastValue, done)
        } else {
            UsersApi.sendConfirmation(done)
        }
    }

    fun onSendCodeAgainClick(button: View?) = resendCode(button)

    fun openLogoutPopup() {
        UiUtils.showBottomSheet(
            MenuBuilder.logInItems,
            "are_you_sure_you_want_to_log_out",
            UiUtils.getStringRes(R.string.are_you_sure_you_want_to_log_out)
        )
    }

    fun loginWithFacebook() {
        val callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val body = JSONObject().put("accessToken", result.accessToken.token)
                signInWith("facebook", body, SignInCallbackMapper(FacebookLoginHandler))
            }

            // The user closed the Facebook dialog: stay on this screen.
            override fun onCancel() = Unit

            override fun onError(error: FacebookException) {
                LoginActivity.logLoginError("Facebook", error.message)
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, listOf("public_profile", "email"))
    }

    fun loginWithGoogle() = startGoogleSignIn()

    fun startGoogleSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        try {
            startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).signInIntent, GOOGLE_SIGN_IN)
        } catch (e: ActivityNotFoundException) {
            // No sign-in service on this device: report it as a failed sign-in.
            onGoogleSignInResult(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOOGLE_SIGN_IN) onGoogleSignInResult(data)
    }

    private fun onGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        val account = if (task.isSuccessful) task.result else null
        if (account == null) {
            LoginActivity.logLoginError("Google", task.exception?.message)
            return
        }
        val onReply = SignInCallbackMapper { user, signedIn ->
            if (user == null) {
                LoginActivity.logLoginError("Google", "no user")
            } else {
                SessionManager.saveSignedInUser(user)
                LoginActivity.onLoginResult(signedIn)
            }
        }
        signInWith("google", JSONObject().put("id", account.id).put("email", account.email), onReply)
    }

    /** Exchanges a provider's sign-in for an app session; the reply is a user plus `signedIn`. */
    private fun signInWith(provider: String, body: JSONObject, onReply: (JSONObject?) -> Unit) {
        NetworkHelper.enqueueAuthenticated(Request.Method.POST, "${AuthApi.baseUrl}/$provider", body, true) { onReply(it) }
    }

    companion object {
        const val GOOGLE_SIGN_IN = 9001
    }
}
