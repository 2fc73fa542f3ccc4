/*
 * Settings screen clicks, chosen by kind. Kind 0 asks for confirmation before deleting all
 * downloaded episodes. Every other kind opens the terms link stored in the app's string resources.
 * Neither branch changes the fragment's state.
 */
package app.social.users;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.social.user.SettingsFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;

import app.feed.DialogClickHandler;
import app.feed.UiUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SettingsFragment owner = this.fragment;
                int i = SettingsFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // The dialog is shown only while MainActivity.currentActivity is non-null;
                // otherwise the click returns without any effect.
                if (MainActivity.currentActivity != null) {
                    // Confirm before deleting all downloaded episodes.
                    DialogClickHandler handler = new DialogClickHandler((Function0) null);
                    // The title, message and the two button labels (cancel and delete) all come
                    // from string resources, and the handler is built with a null function.
                    UiUtils.showDialog("delete_all_downloads_question_mark",
                            UiUtils.getString(R.string.delete_all_downloads_question_mark),
                            UiUtils.getString(R.string.all_downloaded_episodes_will_be_deleted_from_this_device),
                            UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.delete), null, handler);
                }
                return;
            }

            default: {
                SettingsFragment owner = this.fragment;
                int i = SettingsFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Fragment.getString throws IllegalStateException when the fragment is not
                // attached to a context, so a detached fragment never reaches openLink.
                String termsLink = owner.getString(R.string.terms_link);
                // A null resource string fails this check and throws here, so openLink only
                // receives a non-null link.
                Intrinsics.checkNotNullExpressionValue(termsLink, "getString(R.string.terms_link)");
                UiUtils.openLink(termsLink);
                return;
            }
        }
    }
}
