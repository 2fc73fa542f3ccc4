/*
 * Handles a dialog button or item click in one of five ways, chosen by which constructor built it.
 * Kinds 0 and 3 schedule a delete-style action for three seconds later and show an undo snackbar.
 * The scheduled action and the snackbar's UndoClickListener are given the same BooleanRef, so a
 * tap on undo sets a flag that the scheduled action can read. Kind 1 files a report, kind 2 stores
 * a gender choice on the login screen, and kind 4 records a selected theme index.
 */
package app.feed;

import android.content.DialogInterface;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.GenderFragment;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;

import java.util.ArrayList;

import analytics.OptionLists;
import analytics.MenuBuilder.ReportClickListener;
import app.account.delete.PasswordCheckAction;
import app.model.enums.Gender;
import app.model.enums.ReportReason;
import app.model.enums.SnackbarDuration;
import app.model.user.SessionProvider;
import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Takes the values 0 to 4 from the constructors; kind 4 is handled by the default branch.
     */
    public final int kind;
    /**
     * Holds the constructor argument, which is cast back in onClick to the type that matches kind.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The argument i is the index of the clicked button or list item; kind 2 and kind 4 use it
        // as a position.
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function0 function0 = (kotlin.jvm.functions.Function0) this.target;
                // Starts as false and is shared by the delayed task and the undo listener, so both
                // see the same flag.
                kotlin.jvm.internal.Ref.BooleanRef undo = new kotlin.jvm.internal.Ref.BooleanRef();
                SnackbarDuration snackbarDuration = SnackbarDuration.SNACKBAR;
                // The task is scheduled before any snackbar is shown, so it still runs after 3000
                // ms even when no snackbar can be displayed.
                UiUtils.runDelayed(3000L, new ConditionalDeleteTask(undo, function0));
                MainActivity.Navigator navigator = MainActivity.navigator;
                AppCompatActivity activity = MainActivity.currentActivity;
                // With no current activity or no activityMain layout, no snackbar appears and undo
                // cannot be tapped, but the scheduled deletion stays in place.
                if (activity != null) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) activity.findViewById(R.id.activityMain);
                    UndoClickListener undoClickListener = new UndoClickListener(undo, 0);
                    if (coordinatorLayout != null) {
                        UiUtils.showSnackbar(coordinatorLayout, UiUtils.getStringRes(R.string.all_downloads_deleted_successfully), UiUtils.getStringRes(R.string.undo), undoClickListener);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                SessionProvider sessionProvider = (SessionProvider) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionProvider, "$entity");
                // Always reports with INAPPROPRIATE as the reason, whatever item index was
                // clicked.
                ReportClickListener.report(sessionProvider, ReportReason.INAPPROPRIATE);
                return;
            case 2:
                GenderFragment genderFragment = (GenderFragment) this.target;
                int genderMarker = GenderFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(genderFragment, "this$0");
                LoginActivity.Companion companion = LoginActivity.Companion;
                LoginActivity loginActivity = LoginActivity.instance;
                // Writes both the index and the Gender at that position. For example, i = 1 stores
                // genderTypes[1] and displays genderLabels[1], so the two lazy lists must list
                // options in the same order.
                if (loginActivity != null) {
                    loginActivity.genderIndex = i;
                }
                if (loginActivity != null) {
                    loginActivity.referMeAs = (Gender) ((java.util.List) ((kotlin.Lazy) OptionLists.genderTypes).getValue()).get(i);
                }
                // The fragment's view can be null once it has been torn down; in that case the
                // label is skipped but the choice is still saved.
                View view = genderFragment.getView();
                TextInputEditText textInputEditText = (TextInputEditText) (view == null ? null : view.findViewById(R.id.referMeAsTextInputEditText));
                if (textInputEditText != null) {
                    textInputEditText.setText(((String[]) ((kotlin.Lazy) OptionLists.genderLabels).getValue())[i]);
                }
                // Clears any earlier validation error on the form before closing the choice
                // dialog.
                genderFragment.clearErrors();
                dialogInterface.dismiss();
                return;
            case 3:
                ConfirmAccountDeletionFragment confirmAccountDeletionFragment = (ConfirmAccountDeletionFragment) this.target;
                int deletionMarker = ConfirmAccountDeletionFragment.INIT_MARKER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(confirmAccountDeletionFragment, "this$0");
                kotlin.jvm.internal.Ref.BooleanRef undo2 = new kotlin.jvm.internal.Ref.BooleanRef();
                SnackbarDuration snackbarDuration2 = SnackbarDuration.SNACKBAR;
                // Works like kind 0, but the delayed action is PasswordCheckAction bound to this
                // fragment, and the undo listener uses kind 2. requireView throws if the fragment
                // has no view at this point.
                UiUtils.runDelayed(3000L, new PasswordCheckAction(undo2, confirmAccountDeletionFragment));
                View rootView = confirmAccountDeletionFragment.requireView();
                UiUtils.showSnackbar(rootView, UiUtils.getStringRes(R.string.account_deleted), UiUtils.getStringRes(R.string.undo), new UndoClickListener(undo2, 2));
                return;
            default:
                kotlin.jvm.internal.Ref.IntRef selectedTheme = (kotlin.jvm.internal.Ref.IntRef) this.target;
                int meMarker = MeFragment.DEFAULT_OFFSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectedTheme, "$selectedTheme");
                // Only stores the chosen index in the shared IntRef; the dialog is not dismissed
                // here, and the caller reads element later.
                selectedTheme.element = i;
                return;
        }
    }

    /**
     * Each constructor fixes kind to match its argument type, which keeps the casts in onClick
     * consistent.
     */
    public DialogClickHandler(kotlin.jvm.functions.Function0 function0) {
        this.kind = 0;
        this.target = function0;
    }

    public DialogClickHandler(SessionProvider sessionProvider) {
        this.kind = 1;
        this.target = sessionProvider;
    }

    public DialogClickHandler(GenderFragment genderFragment) {
        this.kind = 2;
        this.target = genderFragment;
    }

    public DialogClickHandler(ConfirmAccountDeletionFragment confirmAccountDeletionFragment) {
        this.kind = 3;
        this.target = confirmAccountDeletionFragment;
    }

    public DialogClickHandler(kotlin.jvm.internal.Ref.IntRef selectedTheme) {
        this.kind = 4;
        this.target = selectedTheme;
    }
}
