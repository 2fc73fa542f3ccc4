/*
 * Shows the first onboarding screen with the app theme, an elevated window background and no
 * action bar, and hands clicks on its single button to a DispatchClickListener built around this
 * activity.
 */
package com.rallabex.android.scenes.onboarding

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import app.login.BaseActivity
import com.rallabex.android.R

class OnboardingActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme and window background are set before super.onCreate so that they are in place
    // before the views are created.
    setTheme(R.style.AppTheme)
    UiUtils.setWindowElevatedBackgroundColor(window)
    super.onCreate(savedInstanceState)
    val toolbar = supportActionBar
    if (toolbar != null) {
      toolbar.hide()
    }

    setContentView(R.layout.activity_onboarding)
  }

  override fun initViews() {
    findViewById<AppCompatButton>(R.id.letsGoButton)?.setOnClickListener(DispatchClickListener(this))
  }

  companion object {
    const val zeroFlag = 0
  }
}
