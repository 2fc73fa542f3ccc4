/*
 * Reacts to focus changes in one of two modes. Kind 0 validates a playlist name against its JSON
 * object when the field loses focus. Kind 1 hides the keyboard and clears focus for a given view
 * on every focus change.
 */
package app.feed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

public final class DialogFocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final AlertDialog dialog;
    public final Object target;

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                AlertDialog dialog = this.dialog;
                JSONObject jSONObject = (JSONObject) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jSONObject, "$playlist");
                // The flag z is true when focus is gained; validation runs only on loss, and
                // gaining focus does nothing.
                if (!z) {
                    UiUtils.validatePlaylistName(dialog, jSONObject);
                    return;
                }
                return;
            default:
                // Runs whether focus was gained or lost.
                UiUtils.hideKeyboardAndClearFocus(this.dialog, (View) this.target);
                return;
        }
    }

    public DialogFocusChangeListener(AlertDialog dialog, JSONObject jSONObject) {
        this.kind = 0;
        this.dialog = dialog;
        this.target = jSONObject;
    }

    public DialogFocusChangeListener(AlertDialog dialog, View view) {
        this.kind = 1;
        this.dialog = dialog;
        this.target = view;
    }
}
