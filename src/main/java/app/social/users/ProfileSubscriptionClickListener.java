/*
 * Two profile subscription actions, chosen by the kind set at construction. Kind 0 opens the
 * follow list for the fragment's user with 0 as the last argument, where
 * ProfileActionClickListener passes 1. Every other kind navigates to the see-more destination with
 * the user's id and a type of "subscriptions". Fields are read from the fragment at click time, so
 * each branch needs its field set first.
 */
package app.social.users;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.social.user.ProfileFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import app.model.user.UserBase;
import androidx.core.os.BundleKt;
import kotlin.Pair;

public final class ProfileSubscriptionClickListener implements View.OnClickListener {

    public final int kind;
    public final ProfileFragment fragment;

    public ProfileSubscriptionClickListener(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ProfileFragment owner = this.fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // Reading the late-initialized user before it is set throws an
                // uninitialized-property exception; nothing is opened.
                UserBase user = owner.user;
                if (user == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                navigator.openFollowList(user.id, user.name, 0);
                return;
            }

            default: {
                ProfileFragment owner = this.fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // userId is checked on its own, so this branch does not depend on user being set.
                String userId = owner.userId;
                if (userId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userId");
                    throw null;
                }
                // The bundle carries two keys, "user_id" and "type"; e.g. kind 1 sends the stored
                // userId with the type "subscriptions".
                navigator.navigate(R.id.action_global_seeMoreFragment,
                        BundleKt.bundleOf(new Pair<>("user_id", userId), new Pair<>("type", "subscriptions")));
                return;
            }
        }
    }
}
