/*
 * These helpers drive follow, like and podcast subscription controls. Each toggle requires a
 * signed-in user, changes the model fields locally, restyles the control and calls the caller's
 * apply callback. Follow and subscribe then enqueue a request whose handler reverts the change if
 * the request fails. Unfollow and unsubscribe first show a confirmation dialog that has an
 * ActionClickListener as its completion. Subscription state is shared with ListSorter's id sets,
 * every PrimaryButtonControlView and the episode fragment's current podcast.
 */
package app.subscription.ui

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import analytics.Analytics
import app.api.BooleanCallback
import app.api.PodcastApi
import app.api.UsersApi
import app.clicks.EpisodeControlHeaderItem
import app.feed.AppGlobals
import app.feed.MarkSelectedAction
import app.feed.MarkUnselectedAction
import app.feed.UiUtils
import app.library.PodcastItem
import app.login.BaseFragment
import app.model.user.User
import app.model.user.ItemView
import app.navigation.AppNavigator
import app.network.NetworkHelper
import app.prefs.ListSorter
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.PrimaryButtonControlView
import org.json.JSONObject

object SocialButtonUtils {
    /**
     * The button is dimmed to half opacity when it is disabled. Callers here pass
     * profile.isCurrentUser as disabled, so the button on the user's own profile is inert.
     */
    @JvmStatic
    fun updateFollowButton(following: Boolean, button: Button?, disabled: Boolean, inPrimaryBackground: Boolean) {
        if (button == null) return
        styleFollowButton(following, button, inPrimaryBackground)
        button.text = UiUtils.getStringRes(if (following) R.string.followed else R.string.follow)
        button.isEnabled = !disabled
        button.alpha = if (disabled) 0.5f else 1.0f
    }

    /**
     * When active, the filled icon is tinted blue; when inactive, the outline icon is tinted
     * gray-blue.
     */
    @JvmStatic
    fun updateLikeIcon(showActive: Boolean, iconView: ImageView?) {
        iconView?.setImageResource(if (showActive) R.drawable.ic_liked else R.drawable.ic_like)
        val tintColor = AppGlobals.getColor(if (showActive) R.color.blue else R.color.actionableGrayBlue)
        UiUtils.tintImageView(tintColor, iconView)
    }

    @JvmStatic
    fun updateCarModeLikeIcon(showActive: Boolean, iconView: ImageView?) {
        iconView?.setImageResource(if (showActive) R.drawable.ic_car_mode_liked else R.drawable.ic_car_mode_like)
        val tintColor = AppGlobals.getColor(if (showActive) R.color.blue else R.color.actionableGrayBlue)
        UiUtils.tintImageView(tintColor, iconView)
    }

    /**
     * Unlike updateFollowButton, this never changes the enabled state or opacity. Callers pass
     * podcast.explicit as isSubscribed.
     */
    @JvmStatic
    fun updateSubscribeButton(isSubscribed: Boolean, button: Button?, inPrimaryBackground: Boolean) {
        if (button == null) return
        styleFollowButton(isSubscribed, button, inPrimaryBackground)
        button.text = UiUtils.getStringRes(if (isSubscribed) R.string.subscribed else R.string.subscribe)
    }

    /**
     * Sets following, adds one follower and runs MarkSelectedAction before applyProfileInfo, so
     * the callback sees the new count. UnfollowResultHandler also calls this to restore a follow
     * after a failed unfollow.
     */
    @JvmStatic
    fun applyFollow(profile: User?, button: Button?, inPrimaryBackground: Boolean, applyProfileInfo: () -> Unit) {
        if (profile == null) return
        if (button == null) return
        profile.following = true
        profile.followersCount++
        UiUtils.runCatchingOrNull(MarkSelectedAction(profile))
        applyProfileInfo()
        updateFollowButton(profile.following, button, profile.isCurrentUser, inPrimaryBackground)
    }

    /**
     * This is the mirror of applyFollow. FollowResultHandler calls it to undo a rejected follow,
     * which lowers the count by one.
     */
    @JvmStatic
    fun applyUnfollow(profile: User?, button: Button?, inPrimaryBackground: Boolean, applyProfileInfo: () -> Unit) {
        if (profile == null) return
        if (button == null) return
        profile.following = false
        profile.followersCount--
        UiUtils.runCatchingOrNull(MarkUnselectedAction(profile))
        applyProfileInfo()
        updateFollowButton(profile.following, button, profile.isCurrentUser, inPrimaryBackground)
    }

    /**
     * Clears explicit, lowers episodeLimit by one and moves the id from ListSorter's subscribed
     * set to its unsubscribed set. It then redraws every PrimaryButtonControlView before calling
     * the callback and updating the button.
     */
    @JvmStatic
    fun applyUnsubscribe(podcast: PodcastItem?, button: Button?, inPrimaryBackground: Boolean, applyPodcastInfo: () -> Unit) {
        if (podcast == null) return
        if (button == null) return
        podcast.explicit = false
        podcast.episodeLimit--
        ListSorter.getInstance().subscribedPodcastIds.remove(podcast.id)
        ListSorter.getInstance().unsubscribedPodcastIds.add(podcast.id)
        for (controlView in PrimaryButtonControlView.instances) {
            controlView.updateButton()
        }
        ListSorter.getInstance().subscribedPodcastIds.toString()
        ListSorter.getInstance().unsubscribedPodcastIds.toString()
        applyPodcastInfo()
        updateSubscribeButton(podcast.explicit, button, inPrimaryBackground)
        syncPodcastSubscription(podcast)
    }

    /**
     * Selected buttons get a gray background with gray-blue text. Unselected buttons on a primary
     * background get gray with blue text, and all others get blue with backgroundColorElevated
     * text. For example, isSelected false with inPrimaryBackground true gives a gray background
     * with blue text.
     */
    @JvmStatic
    fun styleFollowButton(isSelected: Boolean, button: Button, inPrimaryBackground: Boolean) {
        if (isSelected) {
            setGrayButtonBackground(button)
            button.setTextColor(AppGlobals.getColor(R.color.actionableGrayBlue))
            return
        }
        if (inPrimaryBackground) {
            setGrayButtonBackground(button)
            button.setTextColor(AppGlobals.getColor(R.color.blue))
            return
        }
        setBlueButtonBackground(button)
        button.setTextColor(AppGlobals.getColor(R.color.backgroundColorElevated))
    }

    /**
     * A view without a background is left unchanged, and the same rule applies to the gray
     * variant.
     */
    @JvmStatic
    fun setBlueButtonBackground(view: View?) {
        if (view == null || view.background == null) return
        view?.setBackgroundResource(R.drawable.bg_blue_button)
    }

    @JvmStatic
    fun setGrayButtonBackground(view: View?) {
        if (view == null || view.background == null) return
        view?.setBackgroundResource(R.drawable.bg_gray_button)
    }

    /**
     * Applies the follow locally and logs a Follow event with the current screen name, or an empty
     * string if there is none. It then posts an empty JSON body to the profile's followers URL,
     * with FollowResultHandler as the completion.
     */
    @JvmStatic
    fun followUser(profile: User?, button: Button?, inPrimaryBackground: Boolean, applyProfileInfo: () -> Unit) {
        if (profile == null) return
        if (button == null) return
        UiUtils.runDelayed(1000L) {}
        applyFollow(profile, button, inPrimaryBackground, applyProfileInfo)
        Analytics.trackFragmentEvent("Follow", BaseFragment.getCurrentFragment()?.screenName ?: "", profile)
        // The follow is shown right away and reverted if the request fails.
        NetworkHelper.enqueueAuthenticated(
            2,
            "${UsersApi.baseUrl}/${profile.id}/followers",
            JSONObject(),
            callback = BooleanCallback(FollowResultHandler(profile, button, inPrimaryBackground, applyProfileInfo))
        )
    }

    /**
     * SRC_IN recolors the arrow's opaque pixels to the text color and keeps the arrow's shape.
     */
    @JvmStatic
    fun styleLightDropdown(background: View?, button: Button?, icon: ImageView?) {
        val primaryColor = AppGlobals.getColor(R.color.backgroundColorElevated)
        button?.setTextColor(primaryColor)
        setBlueButtonBackground(background)
        icon?.setImageResource(R.drawable.ic_arrow_drop_white)
        icon?.drawable?.setColorFilter(PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN))
    }

    /**
     * This mirrors applyUnsubscribe, then logs a Subscribe event and sends the request.
     * UnsubscribeResultHandler calls it to restore a subscription after a failed unsubscribe, so
     * in that case the request is sent again.
     */
    @JvmStatic
    fun subscribePodcast(podcast: PodcastItem?, button: Button?, inPrimaryBackground: Boolean, applyPodcastInfo: () -> Unit) {
        if (podcast == null) return
        if (button == null) return
        podcast.explicit = true
        podcast.episodeLimit++
        ListSorter.getInstance().subscribedPodcastIds.add(podcast.id)
        ListSorter.getInstance().unsubscribedPodcastIds.remove(podcast.id)
        for (controlView in PrimaryButtonControlView.instances) {
            controlView.updateButton()
        }
        applyPodcastInfo()

        updateSubscribeButton(podcast.explicit, button, inPrimaryBackground)
        syncPodcastSubscription(podcast)

        Analytics.trackFragmentEvent("Subscribe", BaseFragment.getCurrentFragment()?.screenName ?: "", podcast)

        UiUtils.runDelayed(1000L) {}
        // The subscription is shown right away and reverted if the request fails.
        NetworkHelper.enqueueAuthenticated(
            2,
            "${PodcastApi.baseUrl}/${podcast.id}/subscribe",
            JSONObject(),
            callback = BooleanCallback(PodcastResultHandler(podcast, button, inPrimaryBackground, applyPodcastInfo))
        )
    }

    @JvmStatic
    fun styleBlueDropdown(background: View?, button: Button?, icon: ImageView?) {
        val primaryColor = AppGlobals.getColor(R.color.darkBlue)
        button?.setTextColor(primaryColor)
        setGrayButtonBackground(background)
        icon?.setImageResource(R.drawable.ic_arrow_drop_2_blue)
        icon?.drawable?.setColorFilter(PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN))
    }

    /**
     * Copies the flag only when the current episode belongs to the same podcast id and its flag
     * differs. It then restyles the shared header button. Any Throwable inside is caught and
     * ignored, so a failure just skips the sync.
     */
    @JvmStatic
    fun syncPodcastSubscription(podcast: PodcastItem) {
        try {
            val episodeFragment = MainActivity.episodeFragment
            if (episodeFragment.currentEpisode.podcast.id == podcast.id && episodeFragment.currentEpisode.podcast.explicit != podcast.explicit) {
                episodeFragment.currentEpisode.podcast.explicit = podcast.explicit
                updateSubscribeButton(podcast.explicit, EpisodeControlHeaderItem.subscribeButton, true)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * UiUtils.isFollowing decides the path, not profile.following. If the user already follows the
     * profile, only a confirmation dialog is shown and nothing changes yet. Otherwise followUser
     * runs at once.
     */
    @JvmStatic
    fun toggleFollow(profile: User?, button: Button?, inPrimaryBackground: Boolean, applyProfileInfo: () -> Unit) {
        if (profile == null) return
        if (button == null) return
        if (UiUtils.getCurrentUser() == null) return
        val completion = ActionClickListener(profile, button, inPrimaryBackground, applyProfileInfo)
        if (UiUtils.isFollowing(profile)) {
            val name = profile.name
            UiUtils.showTitledAlertDialog(
                "Unfollow",
                UiUtils.getStringRes(R.string.cap_unfollow) + " " + name,
                UiUtils.getStringRes(R.string.cancel),
                UiUtils.getStringRes(R.string.cap_unfollow),
                null,
                completion
            )
            return
        }
        followUser(profile, button, inPrimaryBackground, applyProfileInfo)
    }

    /**
     * Returns early when the item, the icon, the user or the network is missing, and shows an
     * error when the network is missing. For example, an active item at level 5 becomes inactive
     * at level 4, calls unlikeRequest and shows item.subtitle. The like path calls likeRequest and
     * shows item.title.
     */
    @JvmStatic
    fun toggleLike(item: ItemView?, iconView: ImageView?, carMode: Boolean = false, applyInfo: () -> Unit, likeRequest: () -> Unit = EmptyCompletion, unlikeRequest: () -> Unit = EmptyCompletion) {
        if (item == null) return
        if (iconView == null) return
        if (UiUtils.getCurrentUser() == null) return
        if (!UiUtils.isNetworkConnected()) {
            AppNavigator.showNoNetworkError()
            return
        }
        UiUtils.runDelayed(1000L) {}

        if (item.isActive) {
            item.isActive = false
            item.level--
            unlikeRequest()
            if (carMode) {
                updateCarModeLikeIcon(item.isActive, iconView)
            } else {
                updateLikeIcon(item.isActive, iconView)
            }
            applyInfo()
            UiUtils.showSnackbar(iconView, item.subtitle)
            return
        }
        item.isActive = true
        item.level++
        likeRequest()

        if (carMode) {
            updateCarModeLikeIcon(item.isActive, iconView)
        } else {
            updateLikeIcon(item.isActive, iconView)
        }
        applyInfo()
        UiUtils.showSnackbar(iconView, item.title)
    }

    /**
     * This works like toggleFollow but adds a network check. The dialog message is the formatted
     * unsubscribe_from string, converted from HTML to plain text.
     */
    @JvmStatic
    fun togglePodcastSubscription(podcast: PodcastItem?, button: Button?, inPrimaryBackground: Boolean, applyPodcastInfo: () -> Unit) {
        if (podcast == null) return
        if (button == null) return
        if (UiUtils.getCurrentUser() == null) return
        if (!UiUtils.isNetworkConnected()) {
            AppNavigator.showNoNetworkError()
            return
        }

        val completion = ActionClickListener(podcast, button, inPrimaryBackground, applyPodcastInfo)
        if (UiUtils.isSubscribed(podcast)) {
            UiUtils.showTitledAlertDialog(
                "unsubscribe",
                UiUtils.htmlToSpanned(String.format(UiUtils.getStringRes(R.string.unsubscribe_from), podcast.name)).toString(),
                UiUtils.getStringRes(R.string.cancel),
                UiUtils.getStringRes(R.string.unsubscribe),
                null,
                completion
            )
            return
        }
        subscribePodcast(podcast, button, inPrimaryBackground, applyPodcastInfo)
    }
}
