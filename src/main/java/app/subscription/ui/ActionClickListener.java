/*
 * Carries out a confirmed removal chosen in a dialog: unsubscribing from a podcast or unfollowing
 * a user. Each constructor fixes the type tag and the item. When the dialog is clicked, onClick
 * first calls SocialButtonUtils on the button. It then logs an analytics event and queues an
 * authenticated request whose result goes to a handler built with the same arguments. Last, it
 * shows a snackbar whose undo action is an UndoClickListener given the same item, button, flag and
 * callback.
 */
package app.subscription.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.rallabex.android.R;

import analytics.Analytics;

import app.api.BooleanCallback;
import app.api.PodcastApi;
import app.api.UsersApi;
import app.feed.UiUtils;
import app.library.PodcastItem;
import app.login.BaseFragment;
import app.model.user.User;
import app.network.NetworkHelper;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    // 0: unsubscribe from a podcast, 1: unfollow a user profile
    public final int type;
    /**
     * Holds a PodcastItem when type is 0 and a User when type is 1; onClick casts it by that tag,
     * so the two must stay paired as the constructors set them.
     */
    public final Object item;
    public final Button button;
    public final boolean flag;
    public final Function0 applyInfo;

    public ActionClickListener(final PodcastItem podcastItem, final Button button, final boolean flag, final Function0 applyInfo) {
        this.type = 0;
        this.item = podcastItem;
        this.button = button;
        this.flag = flag;
        this.applyInfo = applyInfo;
    }

    public ActionClickListener(final User user, final Button button, final boolean flag, final Function0 applyInfo) {
        this.type = 1;
        this.item = user;
        this.button = button;
        this.flag = flag;
        this.applyInfo = applyInfo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.type) {
            case 0: {
                PodcastItem podcast = (PodcastItem) this.item;
                Button button = this.button;
                boolean flag = this.flag;
                Function0 applyInfo = this.applyInfo;
                // The button change, analytics event and request happen only when both item and
                // button are set; the snackbar below is shown in either case.
                if (podcast != null && button != null) {
                    // The button is updated before the request is queued, so the change is applied
                    // without waiting for the server; the result handler gets the same arguments
                    // to act on the outcome.
                    SocialButtonUtils.applyUnsubscribe(podcast, button, flag, applyInfo);
                    BaseFragment current = BaseFragment.currentFragment;
                    // With no current fragment, the event is tracked with an empty screen name.
                    Analytics.Tracker.trackFragmentEvent("Unsubscribe", current != null ? current.getScreenName() : "", podcast);
                    String id = podcast.id;
                    UnsubscribeResultHandler handler = new UnsubscribeResultHandler(podcast, button, flag, applyInfo);
                    // Sends an empty JSON body to the podcast's subscribe path under
                    // PodcastApi.baseUrl; the BooleanCallback forwards the outcome to the
                    // unsubscribe handler.
                    NetworkHelper.enqueueAuthenticated(3, PodcastApi.baseUrl + "/" + id + "/subscribe", new JSONObject(), false, false, true, null,
                            new BooleanCallback(handler));
                }
                String podcastName = podcast.name;
                // Undo reuses this podcast, button, flag and callback so that it reverses exactly
                // this change.
                UndoClickListener undo = new UndoClickListener(podcast, button, flag, applyInfo);
                UiUtils.showSnackbar(button, UiUtils.getString(R.string.unsubscribed_from) + " " + podcastName,
                        UiUtils.getString(R.string.undo), undo);
                return;
            }
            // Any type other than 0 is handled as an unfollow.
            default: {
                User user = (User) this.item;
                Button button = this.button;
                boolean flag = this.flag;
                Function0 applyInfo = this.applyInfo;
                if (user != null && button != null) {
                    SocialButtonUtils.applyUnfollow(user, button, flag, applyInfo);
                    BaseFragment current = BaseFragment.currentFragment;
                    Analytics.Tracker.trackFragmentEvent("Unfollow", current != null ? current.getScreenName() : "", user);
                    String userId = user.id;
                    UnfollowResultHandler handler = new UnfollowResultHandler(user, button, flag, applyInfo);
                    // Same pattern as the podcast branch, aimed at the user's followers path under
                    // UsersApi.baseUrl.
                    NetworkHelper.enqueueAuthenticated(3, UsersApi.baseUrl + "/" + userId + "/followers", new JSONObject(), false, false, true, null,
                            new BooleanCallback(handler));
                }
                String profileName = user.name;
                UndoClickListener undo = new UndoClickListener(user, button, flag, applyInfo);
                UiUtils.showSnackbar(button, profileName + " " + UiUtils.getString(R.string.unfollowed),
                        UiUtils.getString(R.string.undo), undo);
                return;
            }
        }
    }
}
