/*
 * Reacts to focus changes in one of three modes, picked by constructor. Kind 0 opens the dialog's
 * spinner when its field gains focus, so focusing acts like opening a picker. Kinds 1 and 2 tie
 * the character counter of a fragment's text layout to focus: the name layout for the playlist
 * editor, the bio layout for the profile editor. The counter shows only while the field is
 * focused.
 */
package app.feed;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment;
import com.rallabex.android.scenes.social.user.EditProfileFragment;

public final class InputCounterFocusListener implements View.OnFocusChangeListener {
    /**
     * Takes the values 0 to 2 from the constructors; kind 2 is handled by the default branch.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onFocusChange(View view, boolean z) {
        TextInputLayout textInputLayout;
        switch (this.kind) {
            case 0:
                AlertDialog dialog = (AlertDialog) this.target;
                // Losing focus does nothing for this kind; only gaining it triggers the spinner
                // click.
                if (z) {
                    ((Spinner) dialog.findViewById(R.id.spinner)).performClick();
                    return;
                }
                return;
            case 1:
                Fragment editPlaylistFragment = (EditPlaylistFragment) this.target;
                int playlistMarker = EditPlaylistFragment.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editPlaylistFragment, "this$0");
                View fragmentView = editPlaylistFragment.getView();
                // getView is null when the fragment has no view yet or any more; the layout then
                // stays null and nothing changes.
                if (fragmentView == null) {
                    textInputLayout = null;
                } else {
                    textInputLayout = (TextInputLayout) fragmentView.findViewById(R.id.nameTextInputLayout);
                }
                if (textInputLayout != null) {
                    // The counter follows focus directly: z = true shows it, and z = false hides
                    // it again.
                    textInputLayout.setCounterEnabled(z);
                    return;
                }
                return;
            default:
                Fragment editProfileFragment = (EditProfileFragment) this.target;
                int profileMarker = EditProfileFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editProfileFragment, "this$0");
                View fragmentView2 = editProfileFragment.getView();
                if (fragmentView2 == null) {
                    textInputLayout = null;
                } else {
                    // Same steps as kind 1, but for the profile bio layout instead of the playlist
                    // name layout.
                    textInputLayout = (TextInputLayout) fragmentView2.findViewById(R.id.bioTextInputLayout);
                }
                if (textInputLayout != null) {
                    textInputLayout.setCounterEnabled(z);
                    return;
                }
                return;
        }
    }

    public InputCounterFocusListener(AlertDialog dialog) {
        this.kind = 0;
        this.target = dialog;
    }

    public InputCounterFocusListener(EditPlaylistFragment editPlaylistFragment) {
        this.kind = 1;
        this.target = editPlaylistFragment;
    }

    public InputCounterFocusListener(EditProfileFragment editProfileFragment) {
        this.kind = 2;
        this.target = editProfileFragment;
    }
}
