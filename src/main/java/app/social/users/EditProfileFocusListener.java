/*
 * Shows or hides the character counter on the fragment's last-name input layout to match the focus
 * state it is given. The layout is looked up again in the fragment's current view on each focus
 * change, so no view reference is kept between calls.
 */
package app.social.users;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.R;
import com.rallabex.android.scenes.social.user.EditProfileFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EditProfileFocusListener implements View.OnFocusChangeListener {

    public final EditProfileFragment fragment;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditProfileFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // getView returns null when the fragment has no view, for example before it is created or
        // after it is destroyed; the lookup is then skipped and the call does nothing.
        View root = fragment.getView();
        TextInputLayout textInputLayout = (TextInputLayout) (root == null ? null : root.findViewById(R.id.lastNameTextInputLayout));
        if (textInputLayout != null) {
            // The character counter is shown only while the field has focus.
            textInputLayout.setCounterEnabled(hasFocus);
        }
    }

    public EditProfileFocusListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }
}
