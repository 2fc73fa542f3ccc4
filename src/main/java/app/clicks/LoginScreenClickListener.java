/*
 * Handles clicks on the login screen. One listener class serves every button, and its shared
 * instances differ only in an int kind. onClick switches on that kind to navigate, pick a photo
 * from the gallery or log an analytics event. The preset constants cover kinds 0 to 4.
 */
package app.clicks;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;

import analytics.Analytics;
import app.feed.UiUtils;

public final class LoginScreenClickListener implements View.OnClickListener {
    public static final LoginScreenClickListener LIBRARY_HEADER_ICON = new LoginScreenClickListener(0);
    public static final LoginScreenClickListener PICK_PHOTO = new LoginScreenClickListener(1);
    public static final LoginScreenClickListener LOGIN = new LoginScreenClickListener(2);
    public static final LoginScreenClickListener BOTTOM_SIGN_UP = new LoginScreenClickListener(3);
    public static final LoginScreenClickListener EDIT_PROFILE = new LoginScreenClickListener(4);
    /**
     * Set once in the constructor. Kinds 0 to 3 have their own branches, and every other value, 4
     * included, takes the edit-profile branch.
     */
    public final int kind;

    public LoginScreenClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.navigator.onLibraryHeaderIconClick();
                return;
            case 1:
                UiUtils.pickPhotoFromGallery();
                return;
            case 2:
                Analytics.tracker.trackItemEvent("Click", "Acme Login");
                return;
            // The sign-up click is logged first, and then navigation goes through the login
            // activity's companion rather than the main navigator.
            case 3:
                Analytics.tracker.trackItemEvent("Click", "Bottom SignUp");
                LoginActivity.Companion.navigateTo(R.id.action_global_joinRallabexFragment);
                return;
            default:
                MainActivity.navigator.navigate(R.id.action_global_editProfileFragment, null);
                return;
        }
    }
}
