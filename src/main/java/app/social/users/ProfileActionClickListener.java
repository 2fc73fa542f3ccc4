/*
 * Runs one of two profile navigations, chosen by the kind fixed at construction. Kind 0 opens the
 * follow list for the fragment's user, passing 1 as the last argument. Every other kind goes to
 * the playlists destination with the fragment's userId in the bundle. Both branches read the
 * fragment's fields at click time, so those fields must already be set.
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

public final class ProfileActionClickListener implements View.OnClickListener {

    public final int kind;
    public final ProfileFragment fragment;

    public ProfileActionClickListener(ProfileFragment profileFragment, int i) {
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
                // user is a late-initialized property: when it is still unset, an
                // uninitialized-property exception ends the click before any navigation, and the
                // following throw null is never reached.
                UserBase user = owner.user;
                if (user == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                navigator.openFollowList(user.id, user.name, 1);
                return;
            }

            default: {
                ProfileFragment owner = this.fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // This branch reads only userId, so it works whether or not user has been set.
                String userId = owner.userId;
                if (userId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userId");
                    throw null;
                }
                // The bundle holds the single key "user_id"; a kind of 5 lands here just as a kind
                // of 1 does.
                navigator.navigate(R.id.action_global_playlistsFragment, BundleKt.bundleOf(new Pair<>("user_id", userId)));
                return;
            }
        }
    }
}
