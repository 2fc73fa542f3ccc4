/*
 * Handles a snackbar undo tap by setting the shared flag to true. All three kinds do the same
 * thing to the flag. The flag object is the one handed to the delayed action when the snackbar was
 * shown, so the action can see the tap when it runs.
 */
package app.feed;

import android.view.View;

import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment;
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment;

public final class UndoClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * This flag is shared with a delayed action. It is set to true on a tap, is never reset here,
     * and repeated taps have no further effect.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef undo;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Ref.BooleanRef undoRef = this.undo;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(undoRef, "$undo");
                undoRef.element = true;
                return;
            case 1:
                kotlin.jvm.internal.Ref.BooleanRef undoRef2 = this.undo;
                int playlistMarker = EditPlaylistFragment.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(undoRef2, "$undo");
                undoRef2.element = true;
                return;
            default:
                kotlin.jvm.internal.Ref.BooleanRef undoRef3 = this.undo;
                int deletionMarker = ConfirmAccountDeletionFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(undoRef3, "$undo");
                undoRef3.element = true;
                return;
        }
    }

    /**
     * DialogClickHandler passes kind 0 for the downloads snackbar and kind 2 for the
     * account-deletion snackbar.
     */
    public UndoClickListener(kotlin.jvm.internal.Ref.BooleanRef undoRef, int i) {
        this.kind = i;
        this.undo = undoRef;
    }
}
