/*
 * Handles a click on one privacy option in the picker dialog. It passes the fixed Visibility for
 * its kind to the callback, then hides the dialog. The callback always runs before the dialog is
 * hidden.
 */
package app.feed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.enums.Visibility;

public final class PrivacyOptionClickListener implements View.OnClickListener {
    /**
     * Kind 0 maps to PUBLIC and kind 1 to UNLISTED; any other value, such as 2 or -1, falls to the
     * default branch and gives PRIVATE.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function1 onPrivacySelected;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function1 function1 = this.onPrivacySelected;
                AlertDialog dialog = this.dialog;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$onPrivacySelected");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                function1.invoke(Visibility.PUBLIC);
                // hide() keeps the dialog object instead of dismissing it, so the same dialog can
                // be shown again later.
                dialog.hide();
                return;
            case 1:
                kotlin.jvm.functions.Function1 function12 = this.onPrivacySelected;
                AlertDialog dialog2 = this.dialog;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function12, "$onPrivacySelected");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                function12.invoke(Visibility.UNLISTED);
                dialog2.hide();
                return;
            default:
                kotlin.jvm.functions.Function1 function13 = this.onPrivacySelected;
                AlertDialog dialog3 = this.dialog;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function13, "$onPrivacySelected");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                function13.invoke(Visibility.PRIVATE);
                dialog3.hide();
                return;
        }
    }

    /**
     * The kind is stored exactly as given, with no range check; the mapping in onClick alone
     * decides the outcome.
     */
    public PrivacyOptionClickListener(kotlin.jvm.functions.Function1 function1, AlertDialog dialog, int i) {
        this.kind = i;
        this.onPrivacySelected = function1;
        this.dialog = dialog;
    }
}
