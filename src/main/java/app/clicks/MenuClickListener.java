/*
 * Dispatches menu and profile clicks by an integer kind fixed at construction, with shared static
 * instances for kinds 0 to 6. Most branches move the main or login navigator to a destination.
 * Kind 3 also ends the session and unwinds the login screen, and kind 4 opens a QR code sheet for
 * the signed-in user. All state is reached through static fields such as MainActivity.navigator,
 * LoginActivity.instance and SessionManager, and the clicked view is not used.
 */
package app.clicks;

import android.view.View;

import analytics.Analytics;
import app.feed.SessionManager;
import app.feed.UiUtils;
import app.model.user.User;
import app.model.user.UserBase;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.signup.EmailConfirmationFragment;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.signup.LoginRallabexFragment;
import com.rallabex.android.scenes.social.common.QrCodeScannerFragment;
import com.rallabex.android.scenes.social.user.SettingsFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;

public final class MenuClickListener implements View.OnClickListener{

    public static final MenuClickListener HISTORY = new MenuClickListener(0);
    public static final MenuClickListener LISTEN_LATER = new MenuClickListener(1);
    public static final MenuClickListener CHANGE_EMAIL = new MenuClickListener(2);
    public static final MenuClickListener BOTTOM_LOGIN = new MenuClickListener(3);
    public static final MenuClickListener SHARE = new MenuClickListener(4);
    public static final MenuClickListener ACCOUNT_SETTINGS = new MenuClickListener(5);
    public static final MenuClickListener ME = new MenuClickListener(6);

    /**
     * Selects the branch; kinds outside 0 to 5 take the default branch.
     */
    public final int kind;

    public MenuClickListener(int ordinal) {
        this.kind = ordinal;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.Navigator navigator = MainActivity.navigator;
                navigator.navigate(R.id.action_global_historyFragment, null);
                return;
            case 1:
                int i0 = ListenLaterFragment.DEFAULT_FLAG;
                return;
            case 2:
                int i1 = EmailConfirmationFragment.INITIAL_FLAG;
                LoginActivity.navigator.navigateTo(R.id.action_global_changeEmailAddressFragment);
                return;
            case 3:
                int i2 = LoginRallabexFragment.INITIAL_FLAG;
                Analytics.tracker.trackItemEvent("Click", "Bottom Login");
                // The session is logged out before the login screen is reset, so the fields are
                // cleared only after the session has ended.
                SessionManager.logout();
                LoginActivity.Navigator loginNavigator = LoginActivity.navigator;
                LoginActivity loginActivity = LoginActivity.instance;
                // LoginActivity.instance can be null when no login screen is live; both steps
                // below are then skipped, leaving only the tracked event and the logout.
                if (loginActivity != null) {
                    loginActivity.resetFields();
                }
                LoginActivity loginActivity1 = LoginActivity.instance;
                if (loginActivity1 != null) {
                    // Back is pressed only after the fields have been reset, and the instance is
                    // read again for this step.
                    loginActivity1.onBackPressed();
                }
                return;
            case 4:
                int i3 = QrCodeScannerFragment.INITIAL_VALUE;
                // A missing signed-in user, or a null name or QR code, becomes an empty string, so
                // the sheet always receives two non-null strings. Example: with no session the
                // call is showQrCodeBottomSheet("", "").
                UserBase user = SessionManager.buildSignedInUser();
                String str = user == null ? null : user.name;
                if (str == null) {
                    str = "";
                }
                // The signed-in user is built a second time here to read the QR code.
                User user1 = SessionManager.buildSignedInUser();
                String str1 = user1 == null ? null : user1.getQrCode();
                if (str1 == null) {
                    str1 = "";
                }
                UiUtils.showQrCodeBottomSheet(str, str1);
                return;
            case 5:
                int i4 = SettingsFragment.INITIAL_VALUE;
                MainActivity.Navigator navigator1 = MainActivity.navigator;
                navigator1.navigate(R.id.action_global_accountSettingsFragment, null);
                return;
            // Reached by kind 6 and by any unknown kind; opens the profile addressed by the
            // literal "me".
            default:
                int i5 = MeFragment.DEFAULT_OFFSET;
                MainActivity.Navigator navigator2 = MainActivity.navigator;
                navigator2.openProfile("me");
        }
    }
}
