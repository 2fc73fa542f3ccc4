/*
 * Signup step that asks for a profile photo from the gallery or the camera. Once an image has an
 * id, it saves the photo to the user's profile and moves on to topic picking. Button clicks go to
 * shared LoginScreenClickListener and SettingsScreenClickListener handlers, and the chosen picture
 * comes back through onBitmapLoaded. Window and action bar changes reach the host through the
 * static LoginActivity.instance, so they are skipped when no instance is set.
 */
package com.rallabex.android.scenes.signup

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import app.api.AssetApi
import app.api.UsersApi
import app.clicks.LoginScreenClickListener
import app.clicks.SettingsScreenClickListener
import app.feed.SessionManager
import app.feed.UiUtils
import app.login.BaseFragment
import app.navigation.AppNavigator
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import org.json.JSONObject

class AddPhotoFragment : BaseFragment() {

  override fun setupViews() {
    view?.findViewById<AppCompatButton>(R.id.chooseFromPhotosButton)
        ?.setOnClickListener(LoginScreenClickListener.PICK_PHOTO)

    view?.findViewById<AppCompatButton>(R.id.takePhotoButton)
        ?.setOnClickListener(SettingsScreenClickListener.TAKE_PHOTO)
  }

  override fun getMenuResId(): Int? = R.menu.action_bar_skip_menu

  override fun onAttach(context: Context) {
    super.onAttach(context)
    title = UiUtils.getStringRes(R.string.add_your_photo)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {

    UiUtils.setWindowElevatedBackgroundColor(LoginActivity.instance?.window)
    loginMode = false
    return inflater.inflate(R.layout.fragment_add_photo, container, false)
  }

  override fun onResume() {
    super.onResume()
    // The home and up affordances and the toolbar navigation icon are removed, so this step shows
    // no back arrow.
    LoginActivity.instance?.actionBar?.apply {
      setHomeButtonEnabled(false)
      setDisplayHomeAsUpEnabled(false)
      setDisplayShowHomeEnabled(false)
    }
    toolbar.navigationIcon = null

    LoginActivity.instance?.let {
      InputWindowUtils.hideKeyboard(it)
    }
  }

  override fun onBitmapLoaded(bitmap: Bitmap, imageId: String?) {
    val user = SessionManager.buildSignedInUser()
    // Without a signed-in user or an image id, nothing is sent and an error is shown instead.
    if (user != null && imageId != null) {
      val updatedUser = JSONObject()
      updatedUser.put("id", user.id)
      updatedUser.put("name", user.name)
      updatedUser.put("imageId", imageId)

      // Only id, name and imageId are sent. On success, the stored user is rebuilt, given the
      // asset URL for imageId and saved again before navigating to topic picking.
      UsersApi.updateProfile(updatedUser) { success ->
        if (!success) {
          AppNavigator.showError()
        } else {
          val signedInUser = SessionManager.buildSignedInUser()!!
          signedInUser.imageUrl = AssetApi.assetUrl(imageId)
          SessionManager.saveSignedInUser(signedInUser)

          LoginActivity.goToPickTopics()
        }
      }
    } else {
      AppNavigator.showError()
    }
  }

  override fun onContentReady() {
  }
}
