/*
 * Routes a click to one of seven account and sign-in actions, chosen by the integer kind fixed at
 * construction. The shared static instances cover kinds 0 through 6. onClick switches on kind to
 * show an action sheet, collapse the player, move the login or main navigator to a destination, or
 * start a feedback email. Each branch reaches app-wide state through static navigators and
 * trackers, and the clicked view is ignored.
 */
package app.clicks;

import android.view.View;

import analytics.Analytics;
import app.feed.UiUtils;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.signup.LoginFragment;
import com.rallabex.android.scenes.signup.MainLoginFragment;
import com.rallabex.android.scenes.social.user.AccountSettingsFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;

public final class AccountNavigationClickListener implements View.OnClickListener {
    public static final AccountNavigationClickListener CHANGE_PASSWORD = new AccountNavigationClickListener(0);
    public static final AccountNavigationClickListener MINI_PLAYER = new AccountNavigationClickListener(1);
    public static final AccountNavigationClickListener RESET_PASSWORD = new AccountNavigationClickListener(2);
    public static final AccountNavigationClickListener EMAIL_SIGN_UP = new AccountNavigationClickListener(3);
    public static final AccountNavigationClickListener ACCOUNT_DELETION_EMAIL = new AccountNavigationClickListener(4);
    public static final AccountNavigationClickListener LOGOUT = new AccountNavigationClickListener(5);
    public static final AccountNavigationClickListener ME = new AccountNavigationClickListener(6);

    /**
     * Selects the branch in onClick; any value other than 0 to 5 falls through to the default
     * branch.
     */
    public final int kind;

    public AccountNavigationClickListener(int ordinal) {
        this.kind = ordinal;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                UiUtils.showActionSheet(ForwardStringAction.INSTANCE, true, false, null, 12);
                return;
            case 1:
                int i0 = EpisodeFragment.DEFAULT_POSITION;
                MainActivity.Navigator navigator0 = MainActivity.navigator;
                navigator0.collapsePlayer();
                return;
            case 2:
                int i1 = LoginFragment.INITIAL_FLAG;
                LoginActivity.navigator.navigateTo(R.id.action_global_resetPasswordFragment);
                return;
            case 3:
                int i2 = MainLoginFragment.INITIAL_FLAG;
                // The click is tracked before navigation, so the event is already recorded when
                // the navigator moves to the username destination.
                Analytics.tracker.trackItemEvent("Click", "Email SignUp");
                LoginActivity.navigator.navigateTo(R.id.action_global_usernameFragment);
                return;
            case 4:
                int i3 = AccountSettingsFragment.INITIAL_VALUE;
                MainActivity.Navigator navigator1 = MainActivity.navigator;
                navigator1.navigate(R.id.action_global_confirmAccountDeletionEmailFragment, null);
                return;
            case 5:
                // Collapses the player through the main navigator, which is the same call made for
                // kind 1.
                MainActivity.navigator.collapsePlayer();
                return;
            // Reached by kind 6 (ME) and by any out-of-range kind passed to the public
            // constructor.
            default:
                int i6 = MeFragment.DEFAULT_OFFSET;
                UiUtils.sendFeedbackEmail();
        }
    }
}
