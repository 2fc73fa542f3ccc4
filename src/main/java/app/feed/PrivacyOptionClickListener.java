package app.feed;

import android.view.View;

import androidx.appcompat.app.b_2;

import app.model.enums.Visibility;

/**
 * One listener per privacy option. Kind 0 picks PUBLIC, kind 1 picks UNLISTED, and any other value
 * picks PRIVATE.
 */
public final class PrivacyOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final jg.l_2 onPrivacySelected;
    public final b_2 dialog;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                jg.l_2 function1 = this.onPrivacySelected;
                b_2 dialog = this.dialog;
                kg.j_2.e(function1, "$onPrivacySelected");
                kg.j_2.e(dialog, "$dialog");
                // In every branch the callback runs before the dialog is hidden.
                function1.a(Visibility.PUBLIC);
                dialog.hide();
                return;
            case 1:
                jg.l_2 function12 = this.onPrivacySelected;
                b_2 dialog2 = this.dialog;
                kg.j_2.e(function12, "$onPrivacySelected");
                kg.j_2.e(dialog2, "$dialog");
                function12.a(Visibility.UNLISTED);
                dialog2.hide();
                return;
            default:
                jg.l_2 function13 = this.onPrivacySelected;
                b_2 dialog3 = this.dialog;
                kg.j_2.e(function13, "$onPrivacySelected");
                kg.j_2.e(dialog3, "$dialog");
                function13.a(Visibility.PRIVATE);
                dialog3.hide();
                return;
        }
    }

    /**
     * i becomes kind; values other than 0 and 1 all mean PRIVATE.
     */
    public PrivacyOptionClickListener(jg.l_2 function1, b_2 dialog, int i) {
        this.kind = i;
        this.onPrivacySelected = function1;
        this.dialog = dialog;
    }
}
