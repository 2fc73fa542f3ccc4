/*
 * Handles three profile buttons, chosen by kind. Kind 0 shows a menu built from the user's name
 * and share link. Kind 1 toggles following the user through the on-screen follow button. Any other
 * kind opens the text shown in the website text view as a link. Each branch reads the fragment's
 * user or view when the click arrives, so kinds 0 and 1 need the user already set.
 */
package app.social.users;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.rallabex.android.R;
import com.rallabex.android.scenes.social.user.ProfileFragment;
import com.rallabex.android.views.PrimaryButtonControlView;

import java.util.List;

import analytics.MenuBuilder;
import app.feed.UiUtils;
import kotlin.jvm.internal.Intrinsics;
import app.subscription.ui.SocialButtonUtils;
import kotlin.collections.CollectionsKt;
import app.model.user.User;

public final class ProfileButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final ProfileFragment fragment;

    public ProfileButtonClickListener(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PrimaryButtonControlView primaryButtonControlView;
        AppCompatButton appCompatButton;
        int kind = this.kind;
        AppCompatButton fallback = null;
        ProfileFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                ProfileFragment owner = fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // When user is still unset, an uninitialized-property exception ends the click
                // before any menu is shown.
                User user = owner.user;
                if (user == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                List list;
                // Owned and foreign profiles both offer only the share item.
                if (user.owned) {
                    list = CollectionsKt.listOf(MenuBuilder.INSTANCE.shareItem(user.name, user.getShareLink()));
                } else {
                    list = CollectionsKt.listOf(MenuBuilder.INSTANCE.shareItem(user.name, user.getShareLink()));
                }
                // user is read a second time for the menu label, which becomes "profile Owned: "
                // followed by true or false.
                User current = owner.user;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                UiUtils.showMenu(list, Intrinsics.stringPlus("profile Owned: ", Boolean.valueOf(current.owned)), null, null, 12);
                return;
            }

            case 1: {
                ProfileFragment owner = fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // If user is unset, this throws before the follow button is looked up.
                User user = owner.user;
                if (user == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
                // With no view, or no followButton in it, the chain below leaves appCompatButton
                // null, and toggleFollow is still called with that null button.
                View root = owner.getView();
                if (root == null) {
                    primaryButtonControlView = null;
                } else {
                    primaryButtonControlView = (PrimaryButtonControlView) root.findViewById(R.id.followButton);
                }
                if (primaryButtonControlView != null) {
                    appCompatButton = primaryButtonControlView.getButton();
                } else {
                    appCompatButton = null;
                }
                // ProfileRefreshAction wraps the same fragment and is handed to toggleFollow as
                // its last argument.
                SocialButtonUtils.toggleFollow(user, appCompatButton, false, new ProfileRefreshAction(owner));
                return;
            }

            default: {
                Fragment owner = fragment;
                int i = ProfileFragment.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The website text is taken from the view each time, not from the user model.
                View root = owner.getView();
                TextView textView = null;
                if (root != null) {
                    textView = (TextView) root.findViewById(R.id.websiteTextView);
                }
                // When there is no view or no website text view, the ternary yields null, and
                // String.valueOf turns it into the text "null", which is what openLink then
                // receives.
                UiUtils.openLink(String.valueOf(textView != null ? textView.getText() : fallback));
                return;
            }
        }
    }
}
