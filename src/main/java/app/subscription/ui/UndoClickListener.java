/*
 * Undo action shown in the snackbar after an unsubscribe or unfollow. It re-subscribes or
 * re-follows by calling SocialButtonUtils.subscribePodcast or followUser with the item, button,
 * flag and callback that ActionClickListener captured. The type tag set by the constructor picks
 * which call runs.
 */
package app.subscription.ui;

import android.view.View;
import android.widget.Button;

import app.library.PodcastItem;
import app.model.user.User;

import kotlin.jvm.functions.Function0;

public final class UndoClickListener implements View.OnClickListener {
    // 0: subscribe to the podcast again, 1: follow the user profile again
    public final int type;
    public final Object item;
    public final Button button;
    public final boolean flag;
    public final Function0 applyInfo;

    public UndoClickListener(final PodcastItem podcastItem, final Button button, final boolean flag, final Function0 applyInfo) {
        this.type = 0;
        this.item = podcastItem;
        this.button = button;
        this.flag = flag;
        this.applyInfo = applyInfo;
    }

    public UndoClickListener(final User user, final Button button, final boolean flag, final Function0 applyInfo) {
        this.type = 1;
        this.item = user;
        this.button = button;
        this.flag = flag;
        this.applyInfo = applyInfo;
    }

    @Override
    public final void onClick(final View view) {
        // The clicked view is not read, and any type other than 0 goes to followUser; item is cast
        // to match the tag.
        switch (this.type) {
            case 0: {
                PodcastItem podcast = (PodcastItem) this.item;
                // No null check is made here; the captured values are passed to subscribePodcast
                // as they are.
                SocialButtonUtils.subscribePodcast(podcast, this.button, this.flag, this.applyInfo);
                return;
            }
            default: {
                User user = (User) this.item;
                SocialButtonUtils.followUser(user, this.button, this.flag, this.applyInfo);
                return;
            }
        }
    }
}
