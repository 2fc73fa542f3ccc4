/*
 * Lets the signed-in user edit their first and last name, bio, website, profile photo and two
 * privacy switches, then saves them to the server. onContentReady loads the user first from the
 * session cache and then from UsersApi.getMe, and populateFields copies that user into the views
 * each time. A picked photo arrives in onBitmapLoaded, which keeps its upload path in imageId and
 * its asset URL in user.email, the field the image view loads from. onRefresh validates the names,
 * sends everything as one JSON body through UsersApi.updateProfile, and on success writes the new
 * values into the stored session user and navigates back.
 */
package com.rallabex.android.scenes.social.user

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import analytics.MenuBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.SettingsOptionView
import app.login.BaseFragment
import app.model.user.Refreshable
import app.feed.InputCounterFocusListener
import app.feed.SessionManager
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.loadImage
import app.feed.UiUtils.showBottomSheet
import app.api.AssetApi
import app.api.UsersApi
import app.playlist.FocusListener
import app.social.users.EditProfileFocusListener
import app.model.user.User
import validation.InputValidator
import app.feed.UiUtils.prefetchImage
import app.navigation.AppNavigator
import org.json.JSONObject

class EditProfileFragment : BaseFragment(), Refreshable
{
    companion object {
        const val INIT_MARKER = 0
    }

    // Set by onContentReady. onBitmapLoaded, refreshProfileImage and the save callback read it
    // without checking first, and reading an unset lateinit throws
    // UninitializedPropertyAccessException.
    lateinit var user: User
    // Upload path of a newly picked photo. It keeps its initial value until onBitmapLoaded
    // receives a path, and onRefresh sends whatever it holds as imageId.
    var imageId = ""

    override fun setupViews()
    {
        view?.findViewById<TextInputEditText>(R.id.firstNameTextInputEditText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // Typing in the first-name field hides the error that onRefresh puts on its
                // layout.
                view?.findViewById<TextInputLayout>(R.id.firstNameTextInputLayout)?.isErrorEnabled = false
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        view?.findViewById<EditText>(R.id.firstNameTextInputEditText)?.onFocusChangeListener = FocusListener(this)
        view?.findViewById<EditText>(R.id.lastNameTextInputEditText)?.onFocusChangeListener = EditProfileFocusListener(this)
        view?.findViewById<EditText>(R.id.bioEditText)?.onFocusChangeListener = InputCounterFocusListener(this)
        // The photo offers the camera or the gallery; BaseActivity uploads the picture and hands
        // it to onBitmapLoaded.
        view?.findViewById<SimpleDraweeView>(R.id.profileImageView)?.setOnClickListener {
            showBottomSheet(MenuBuilder.photoItems, "edit_profile_photo")
        }
    }

    override fun getMenuResId() = R.menu.action_bar_save_menu

    override fun onBitmapLoaded(imageBitmap: Bitmap, imagePath:String?)
    {
        // With no path there is nothing to send, so imageId and the shown photo stay as they are.
        if(imagePath == null)
            return

        imageId = imagePath

        // user.email carries the profile image URL here: refreshProfileImage loads the picture
        // from it, and the save callback copies it into the session user.
        user.email = AssetApi.assetUrl(imagePath)
        prefetchImage(user.email)
        refreshProfileImage()
    }

    override fun onRefresh()
    {
        val rawName = view?.findViewById<TextInputEditText>(R.id.firstNameTextInputEditText)?.text?.toString()?.trim() ?: ""
        // Validation stops at the first bad name, so at most one name error shows per save. A
        // first name that fails isValidName returns before the last name is read.
        if(!InputValidator.isValidName(rawName))
        {
            view?.findViewById<TextInputLayout>(R.id.firstNameTextInputLayout)?.error = getStringRes(R.string.please_enter_your_real_name)
            view?.findViewById<TextInputLayout>(R.id.firstNameTextInputLayout)?.isErrorEnabled = true
            return
        }

        val rawLastName = view?.findViewById<TextInputEditText>(R.id.lastNameTextInputEditText)?.text?.toString()?.trim() ?: ""
        if(!InputValidator.isValidName(rawLastName))
        {
            view?.findViewById<TextInputLayout>(R.id.lastNameTextInputLayout)?.error = getStringRes(R.string.please_enter_your_real_name)
            view?.findViewById<TextInputLayout>(R.id.lastNameTextInputLayout)?.isErrorEnabled= true
            return
        }

        var description = view?.findViewById<TextInputEditText>(R.id.bioEditText)?.text?.toString()?.trim() ?: ""
        var website = view?.findViewById<TextInputEditText>(R.id.websiteEditText)?.text?.toString()?.trim() ?: ""

        // empty values are sent as a single space
        if(description == "")
            description = " "

        if(website == "")
            website = " "

        // First name Ada and last name Lovelace give "Ada Lovelace", sent as name next to the
        // separate parts.
        val userName = "$rawName $rawLastName"
        val params = JSONObject()
        params.put("name", userName)
        params.put("firstName", rawName)
        params.put("lastName", rawLastName)
        params.put("description", description)
        params.put("website", website)
        params.put("imageId", imageId)

        val privacyObject = JSONObject()
        // Each SettingsOptionView holds its own switch under the shared id optionSwitch, so the
        // lookup is scoped to that option. The !! calls throw if either option or its switch is
        // missing from the layout.
        privacyObject.put("makeMySubscriptionsPrivate", view?.findViewById<SettingsOptionView>(R.id.subscriptionsOption)!!.findViewById<SwitchMaterial>(R.id.optionSwitch)!!.isChecked)
        privacyObject.put("makeAllMySavedPlaylistPrivate", view?.findViewById<SettingsOptionView>(R.id.playlistsOption)!!.findViewById<SwitchMaterial>(R.id.optionSwitch)!!.isChecked)
        params.put("privacy", privacyObject)

        UsersApi.updateProfile(params) { result ->
            if(!result)
            {
                // On failure the form keeps its values and the session user is left untouched.
                AppNavigator.showError()
                return@updateProfile
            }

            // Starts from the stored session user and overwrites only name, description, website
            // and the image URL. A blank bio is stored as " ", which populateFields trims back to
            // empty. The !! throws if no signed-in user can be built.
            val user = SessionManager.buildSignedInUser()!!
            user.name = userName
            user.description = description
            user.website = website
            user.email = this@EditProfileFragment.user.email

            SessionManager.saveSignedInUser(user)
            // With no navigator set, the user is saved but the screen stays open.
            MainActivity.navigator?.onBackPressed()
        }
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        title = getStringRes(R.string.edit_profile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onContentReady()
    {
        // if we loaded it already either from the API or from the cache
        if(::user.isInitialized)
            return

        // The cached user fills the form at once, then getMe replaces it and fills the form again.
        // A null reply keeps the cached values. With no cache and a null reply, user stays unset.
        val userFromCache = SessionManager.buildSignedInUser()
        if(userFromCache != null)
        {
            user = userFromCache
            populateFields()
        }

        UsersApi.getMe { result ->
            if(result == null)
                return@getMe

            user = result

            user.toString()
            populateFields()
        }
    }

    fun refreshProfileImage()
    {
        loadImage(view?.findViewById<SimpleDraweeView>(R.id.profileImageView), user.email)
    }

    fun populateFields()
    {
        // trim also strips the single spaces that onRefresh sends for a blank bio or website.
        if(!::user.isInitialized)
            return

        refreshProfileImage()
        view?.findViewById<EditText>(R.id.firstNameTextInputEditText)?.setText(user.firstName.trim())
        view?.findViewById<EditText>(R.id.lastNameTextInputEditText)?.setText(user.lastName.trim())
        view?.findViewById<EditText>(R.id.bioEditText)?.setText(user.description.trim())
        view?.findViewById<EditText>(R.id.websiteEditText)?.setText(user.website.trim())

        // Switch states come from the loaded user, so the values onRefresh sends start from the
        // server's privacy settings.
        view?.findViewById<SettingsOptionView>(R.id.subscriptionsOption)?.setSwitchState(user.subscriptionsPrivate)
        view?.findViewById<SettingsOptionView>(R.id.playlistsOption)?.setSwitchState(user.playlistsPrivate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?) = inflater.inflate(R.layout.fragment_edit_profile, container, false)
}
