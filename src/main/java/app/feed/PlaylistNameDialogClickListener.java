/*
 * Handles the confirm button of the playlist-name dialog by validating the name and, if it is
 * valid, sending a create request. The name is read from the playlist JSON rather than from the
 * text field, so the typed name must already be in that object. A blank name puts an error on the
 * title layout and stops there. Otherwise the error is cleared and the JSON is sent through
 * NetworkHelper. The reply goes to OptionalItemCallback, then to PlaylistCreatedHandler, which
 * wraps the onCreate callback.
 */
package app.feed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.R;

import org.json.JSONObject;

import app.api.OptionalItemCallback;
import app.api.PlaylistApi;
import app.network.NetworkHelper;

public final class PlaylistNameDialogClickListener implements DialogInterface.OnClickListener {
    public final View view;
    public final JSONObject playlist;
    public final kotlin.jvm.functions.Function1 onCreate;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TextInputLayout textInputLayout;
        View view = this.view;
        JSONObject jSONObject = this.playlist;
        kotlin.jvm.functions.Function1 function1 = this.onCreate;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jSONObject, "$playlist");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$onCreate");
        // Focus is cleared before the name is read, so any focus-loss listener on the field runs
        // first; clearFocus fires onFocusChange at once.
        if (view != null) {
            EditText nameEditText = (TextInputEditText) view.findViewById(R.id.nameEditText);
            if (nameEditText != null) {
                nameEditText.clearFocus();
            }
        }
        // A failed or missing read gives null, which becomes "" and then counts as blank.
        String str = UiUtils.runCatchingOrNull(new NameReader(jSONObject));
        if (str == null) {
            str = "";
        }
        TextInputLayout textInputLayout2 = null;
        if (view == null) {
            textInputLayout = null;
        } else {
            textInputLayout = (TextInputLayout) view.findViewById(R.id.titleTextInputLayout);
        }
        if (textInputLayout != null) {
            // The error state is on exactly when the name is blank. For example, "  " turns the
            // error on and no request is sent, while "Road trip" turns it off.
            textInputLayout.setErrorEnabled(kotlin.text.StringsKt.isBlank(str));
        }
        if (kotlin.text.StringsKt.isBlank(str)) {
            if (view != null) {
                textInputLayout2 = (TextInputLayout) view.findViewById(R.id.titleTextInputLayout);
            }
            if (textInputLayout2 != null) {
                textInputLayout2.setError(UiUtils.getStringRes(R.string.invalid_name));
                return;
            }
            return;
        }
        if (view != null) {
            textInputLayout2 = (TextInputLayout) view.findViewById(R.id.titleTextInputLayout);
        }
        if (textInputLayout2 != null) {
            // An empty message clears any error left from an earlier blank attempt before the
            // request goes out.
            textInputLayout2.setError("");
        }
        PlaylistApi playlistApi = PlaylistApi.INSTANCE;
        PlaylistCreatedHandler playlistCreatedHandler = new PlaylistCreatedHandler(function1);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jSONObject, "playlist");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistCreatedHandler, "onCompletion");
        // The body is the playlist JSON sent to PlaylistApi.BASE_URL; the dialog itself is neither
        // closed nor changed when the reply arrives.
        NetworkHelper.enqueueAuthenticated(1, PlaylistApi.BASE_URL, jSONObject, false, false, true, null, new OptionalItemCallback(playlistCreatedHandler));
    }

    public PlaylistNameDialogClickListener(View view, JSONObject jSONObject, kotlin.jvm.functions.Function1 function1) {
        this.view = view;
        this.playlist = jSONObject;
        this.onCreate = function1;
    }
}
