/*
 * Handles focus changes on a playlist dialog field. On every change it clears focus from both the
 * name and privacy fields and hides the soft keyboard. When focus was gained, it also opens the
 * privacy picker with a PrivacyTypeAction built from the playlist JSON and the dialog.
 */
package app.feed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;

import org.json.JSONObject;

import app.login.BaseActivity;
import app.subscription.ui.InputWindowUtils;

public final class PlaylistNameFocusListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;
    public final View view;
    public final JSONObject playlist;

    @Override
    public final void onFocusChange(View view, boolean z) {
        AlertDialog dialog = this.dialog;
        View view2 = this.view;
        JSONObject jSONObject = this.playlist;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jSONObject, "$playlist");
        // Both fields are cleared whether focus was gained or lost, and a missing field is
        // skipped.
        EditText nameEditText = (TextInputEditText) dialog.findViewById(R.id.nameEditText);
        if (nameEditText != null) {
            nameEditText.clearFocus();
        }
        EditText privacyEditText = (TextInputEditText) dialog.findViewById(R.id.privacyEditText);
        if (privacyEditText != null) {
            privacyEditText.clearFocus();
        }
        MainActivity.Navigator navigator = MainActivity.navigator;
        BaseActivity baseActivity = MainActivity.currentActivity;
        // Falls back to the login screen when no main activity is current; if both are null, null
        // is passed to hideSoftInput.
        if (baseActivity == null) {
            LoginActivity.Companion companion = LoginActivity.Companion;
            baseActivity = LoginActivity.instance;
        }
        InputWindowUtils.hideSoftInput(view2, baseActivity);
        // Only a gain of focus opens the picker, so a focus-loss event does not reopen it.
        if (z) {
            UiUtils.showPlaylistPrivacyDialog(new PrivacyTypeAction(jSONObject, dialog));
        }
    }

    public PlaylistNameFocusListener(AlertDialog dialog, View view, JSONObject jSONObject) {
        this.dialog = dialog;
        this.view = view;
        this.playlist = jSONObject;
    }
}
