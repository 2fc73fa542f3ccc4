/*
 * Handles Enter key presses on login and signup fields, branching on a type tag that each
 * constructor sets alongside its target. For a LoginBaseActivity target a pressed Enter calls
 * onUserReady. For a UsernameFragment target it moves focus to the fragment's last-name field and
 * passes DelayedFocusAction.INSTANCE to UiUtils.runDelayed with 50L. Both branches return false,
 * so the key event is never consumed and the field still sees it.
 */
package app.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.UsernameFragment;

import app.feed.UiUtils;
import app.ui.DelayedFocusAction;

public final class EnterKeyListener implements View.OnKeyListener {
    // 0: target is a LoginBaseActivity, 1: target is a UsernameFragment
    public final int type;
    /**
     * Cast in onKey according to type; the two constructors always pair the tag with the matching
     * class, so the cast cannot fail.
     */
    public final Object target;

    public EnterKeyListener(UsernameFragment usernameFragment) {
        type = 1;
        this.target = usernameFragment;
    }

    public EnterKeyListener(LoginBaseActivity loginBaseActivity) {
        type = 0;
        this.target = loginBaseActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (type) {
            case 0:
                LoginBaseActivity loginBaseActivity = (LoginBaseActivity) this.target;

                // Action 0 is KeyEvent.ACTION_DOWN and 66 is KEYCODE_ENTER, so only the press acts
                // and the matching release is ignored.
                if (keyEvent.getAction() == 0 && keyCode == 66) {
                    loginBaseActivity.onUserReady();
                }
                return false;
            // Reached for type 1, and for any tag other than 0.
            default:

                UsernameFragment usernameFragment = (UsernameFragment) this.target;

                if (keyEvent.getAction() == 0 && keyCode == 66) {
                    // getView is null while the fragment has no view, and then the focus request
                    // is skipped.
                    View view2 = ((Fragment) usernameFragment).getView();
                    EditText editText = (TextInputEditText) (view2 == null ? null
                            : view2.findViewById(R.id.lastNameTextInputEditText));
                    if (editText != null) {
                        editText.requestFocus();
                    }

                    UiUtils.runDelayed(50L, DelayedFocusAction.INSTANCE);
                }
                return false;
        }
    }
}
