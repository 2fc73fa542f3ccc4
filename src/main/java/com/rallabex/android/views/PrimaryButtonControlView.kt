/*
 * Shows a follow or subscribe button for either a user or a podcast and keeps every attached
 * instance in a shared companion list, so other code can reach all live buttons. XML attributes
 * choose a secondary look and whether the background and padding are removed. The button state is
 * re-applied on creation and whenever the view or its window changes visibility, so setting user
 * or podcast takes effect on the next such event or an explicit updateButton call.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.user.User
import app.feed.UiUtils
import app.library.PodcastItem
import app.subscription.ui.SocialButtonUtils
import com.rallabex.android.R

class PrimaryButtonControlView(context: Context, attrs: AttributeSet) : ConstraintLayout(
    context, attrs
) {
    var button: AppCompatButton
    /**
     * Set at most one of user and podcast; if both are set, user wins in updateButton.
     */
    lateinit var user: User
    lateinit var podcast: PodcastItem

    var noBackground = false
    var secondary = false

    init {
        instances.add(this)
        inflate(context, R.layout.view_primary_button_control_view, this)
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.PrimaryButtonControlView)
        // Attribute index 1 drives the secondary style and index 0 removes the background.
        val onlyText = styledAttributes.getBoolean(1, false)
        noBackground = styledAttributes.getBoolean(0, false)
        secondary = onlyText
        styledAttributes.recycle()
        button = findViewById(R.id.primaryButton)
        updateButton()
    }

    /**
     * Chooses follow styling for a user or subscribe styling for a podcast; with neither set it
     * returns before touching the background, so noBackground has no effect yet.
     */
    fun updateButton() {
        if (::user.isInitialized) {
            SocialButtonUtils.updateFollowButton(UiUtils.isUserHidden(user), button, user.isFollowing, secondary)
        } else if (::podcast.isInitialized) {
            SocialButtonUtils.updateSubscribeButton(UiUtils.isPodcastHidden(podcast), button, secondary)
        } else {
            return
        }
        if (noBackground) {
            button.setBackground(null)
            button.setPadding(0, 0, 0, 0)
        }
        button.requestLayout()
        requestLayout()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        updateButton()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateButton()
    }

    /**
     * Re-registers after a detach, since init registers only once and detach removes the entry;
     * the contains check prevents duplicates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!instances.contains(this)) {
            instances.add(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        instances.remove(this)
    }

    companion object {
        /**
         * Shared across all screens and holding strong references, so entries must be removed in
         * onDetachedFromWindow.
         */
        val instances = mutableListOf<PrimaryButtonControlView>()
    }
}
