/*
 * Turns clicks into navigation steps selected by an integer kind fixed at construction; the static
 * instances supply kinds 0 to 6. A branch either points the main or login navigator at a
 * destination, starts the mini player route, records a sign-up click, opens the photo gallery, or
 * presses back on the current main activity. Every branch works through static fields rather than
 * the clicked view, which lets one instance be shared across views.
 */
package app.clicks;

import android.view.View;

import analytics.Analytics;
import app.model.enums.ScreenRoute;
import app.feed.UiUtils;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.signup.LoginFragment;
import com.rallabex.android.scenes.signup.MainLoginFragment;
import com.rallabex.android.scenes.social.common.QrCodeScannerFragment;
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;

public final class NavigationClickListener implements View.OnClickListener {

    public static final NavigationClickListener LISTEN_LATER = new NavigationClickListener(0);
    public static final NavigationClickListener MINI_PLAYER = new NavigationClickListener(1);
    public static final NavigationClickListener JOIN_RALLABEX = new NavigationClickListener(2);
    public static final NavigationClickListener SIGN_UP = new NavigationClickListener(3);
    public static final NavigationClickListener QR_SCANNER = new NavigationClickListener(4);
    public static final NavigationClickListener ACCOUNT_DELETION = new NavigationClickListener(5);
    public static final NavigationClickListener ME = new NavigationClickListener(6);

    /**
     * Selects the branch; any value other than 0 to 5 opens the login screen.
     */
    public final int kind;

    public NavigationClickListener(int ordinal) {
        this.kind = ordinal;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.Navigator navigator = MainActivity.navigator;
                navigator.navigate(R.id.action_global_listenLaterFragment, null);
                return;
            case 1:
                int i0 = EpisodeFragment.DEFAULT_POSITION;
                MainActivity.Navigator navigator0 = MainActivity.navigator;
                // The navigator is passed explicitly to the static startEpisode with the
                // MINI_PLAYER route; every other argument is null or false apart from the final
                // int.
                MainActivity.Navigator.startEpisode(navigator0, ScreenRoute.MINI_PLAYER, null, null, null, false, false, null, false, false, 510);
                return;
            case 2:
                int i1 = LoginFragment.INITIAL_FLAG;
                LoginActivity.navigator.navigateTo(R.id.action_global_joinRallabexFragment);
                return;
            case 3:
                int i2 = MainLoginFragment.INITIAL_FLAG;
                // This branch only records the event and does not navigate.
                Analytics.tracker.trackItemEvent("Click", "Title SignUp");
                return;
            case 4:
                int i3 = QrCodeScannerFragment.INITIAL_VALUE;
                UiUtils.pickPhotoFromGallery();
                return;
            case 5:
                int i4 = ConfirmAccountDeletionFragment.INIT_MARKER;
                MainActivity.Navigator navigator1 = MainActivity.navigator;
                // currentActivity can be null when no main activity is live, and the click then
                // has no effect.
                MainActivity mainActivity = MainActivity.currentActivity;
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }
                return;
            // Taken by kind 6 and by any unknown kind.
            default:
                int i5 = MeFragment.DEFAULT_OFFSET;
                MainActivity.Navigator navigator2 = MainActivity.navigator;
                navigator2.openLoginScreen();
        }
    }
}
