/*
 * Handles clicks on the sign-up screen with one listener class whose shared instances carry an int
 * kind. onClick switches on that kind to navigate, log an event or send feedback. The preset
 * constants hold kinds 0 to 5, and the QR code scanner kind is a no-op.
 */
package app.clicks;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;

import analytics.Analytics;
import app.feed.UiUtils;

public final class SignUpScreenClickListener implements View.OnClickListener {
    public static final SignUpScreenClickListener LIBRARY_HEADER_ICON = new SignUpScreenClickListener(0);
    public static final SignUpScreenClickListener CREATE_ACCOUNT = new SignUpScreenClickListener(1);
    public static final SignUpScreenClickListener SIGN_UP = new SignUpScreenClickListener(2);
    public static final SignUpScreenClickListener QR_CODE_SCANNER = new SignUpScreenClickListener(3);
    public static final SignUpScreenClickListener SEND_FEEDBACK = new SignUpScreenClickListener(4);
    public static final SignUpScreenClickListener OPEN_SETTINGS = new SignUpScreenClickListener(5);
    /**
     * Set once in the constructor. Kinds 0 to 4 each have a branch, and every other value takes
     * the default.
     */
    public final int kind;

    public SignUpScreenClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.navigator.onLibraryHeaderIconClick();
                return;
            case 1:
                LoginActivity.Companion.navigateTo(R.id.action_global_createAccountFragment);
                return;
            case 2:
                Analytics.tracker.trackItemEvent("Click", "Acme SignUp");
                return;
            case 3:
                // The QR code scanner click does nothing.
                return;
            case 4:
                UiUtils.sendFeedbackEmail();
                return;
            // Kind 5, the OPEN_SETTINGS constant, ends here, as does any other unmatched value,
            // and leads to the settings destination.
            default:
                MainActivity.navigator.navigate(R.id.action_global_settingsFragment, null);
                return;
        }
    }
}
