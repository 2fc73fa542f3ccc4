package app.feed;

import android.view.View;

import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment;
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment;

/**
 * Undo action for a snackbar. Every kind does the same thing: it sets the shared flag to true.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final int kind;
    public final kg.p_2 undo;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                kg.p_2 undoRef = this.undo;
                kg.j_2.e(undoRef, "$undo");
                // Only sets the flag; any effect comes from other code holding the same object.
                undoRef.p = true;
                return;
            case 1:
                kg.p_2 undoRef2 = this.undo;
                int playlistMarker = EditPlaylistFragment.INIT_MARKER;
                kg.j_2.e(undoRef2, "$undo");
                undoRef2.p = true;
                return;
            default:
                kg.p_2 undoRef3 = this.undo;
                int deletionMarker = ConfirmAccountDeletionFragment.INIT_MARKER;
                kg.j_2.e(undoRef3, "$undo");
                undoRef3.p = true;
                return;
        }
    }

    public UndoClickListener(kg.p_2 undoRef, int i) {
        this.kind = i;
        this.undo = undoRef;
    }
}
