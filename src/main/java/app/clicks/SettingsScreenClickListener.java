/*
 * Handles clicks on the settings screen with one listener class whose shared instances carry an
 * int kind. onClick switches on that kind to open a destination, log an event or take a photo. The
 * photo branch first checks camera permission and may ask for it instead of taking the photo. The
 * preset constants hold kinds 0 to 5.
 */
package app.clicks;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;

import analytics.Analytics;
import app.feed.UiUtils;

public final class SettingsScreenClickListener implements View.OnClickListener {
    public static final SettingsScreenClickListener MANAGE_SUBSCRIPTIONS = new SettingsScreenClickListener(0);
    public static final SettingsScreenClickListener TAKE_PHOTO = new SettingsScreenClickListener(1);
    public static final SettingsScreenClickListener TITLE_LOGIN = new SettingsScreenClickListener(2);
    public static final SettingsScreenClickListener CHANGE_EMAIL_ADDRESS = new SettingsScreenClickListener(3);
    public static final SettingsScreenClickListener MANAGE_NOTIFICATIONS = new SettingsScreenClickListener(4);
    public static final SettingsScreenClickListener OPEN_LOGIN = new SettingsScreenClickListener(5);
    /**
     * Fixed at construction. Kinds 0 to 4 have their own branches, and anything else falls to the
     * default.
     */
    public final int kind;

    public SettingsScreenClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.navigator.navigate(R.id.action_global_subscriptionManagerFragment, null);
                return;
            case 1:
                // Without camera permission and with a live login activity, this click only asks
                // for permission and returns, so no photo is taken on this click. If there is no
                // login activity instance, the code falls through and calls takePhoto even though
                // permission was not granted.
                if (!RallabexApplication.Companion.hasCameraPermission()) {
                    LoginActivity.Companion companion = LoginActivity.Companion;
                    LoginActivity loginActivity = LoginActivity.instance;
                    if (loginActivity != null) {
                        // 15 is the request code of the camera permission request
                        ActivityCompat.requestPermissions(loginActivity, new String[]{"android.permission.CAMERA"}, 15);
                        return;
                    }
                }
                UiUtils.takePhoto();
                return;
            case 2:
                Analytics.tracker.trackItemEvent("Click", "Title Login");
                return;
            case 3:
                LoginActivity.Companion.navigateTo(R.id.action_global_changeEmailAddressFragment);
                return;
            case 4:
                MainActivity.navigator.navigate(R.id.action_global_manageNotificationsFragment, null);
                return;
            // Kind 5, the OPEN_LOGIN constant, ends here, as does any value above 5 or below 0
            // that the public constructor lets through.
            default:
                MainActivity.navigator.openLoginScreen();
                return;
        }
    }
}
