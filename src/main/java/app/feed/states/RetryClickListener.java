package app.feed.states;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;

/**
 * Mode 0 checks whether the holder found downloads before retrying, and mode 1 always retries.
 * Only the order of the constructor arguments picks the mode.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final int mode;
    public final NoConnectionItem.NoConnectionViewHolder holder;
    public final NoConnectionItem owner;

    public RetryClickListener(NoConnectionItem.NoConnectionViewHolder noConnectionViewHolder, NoConnectionItem noConnectionItem) {
        this.mode = 0;
        this.holder = noConnectionViewHolder;
        this.owner = noConnectionItem;
    }

    public RetryClickListener(NoConnectionItem noConnectionItem, NoConnectionItem.NoConnectionViewHolder noConnectionViewHolder) {
        this.mode = 1;
        this.owner = noConnectionItem;
        this.holder = noConnectionViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any mode other than 0 falls through to the retry with no offline check.
        switch (this.mode) {
            case 0:
                if (this.holder.getHasDownloads()) {
                    // Downloads exist: switch to the library tab instead of retrying
                    MainActivity.Navigator companion = MainActivity.Navigator;
                    com.google.android.material.bottomnavigation.BottomNavigationView navigation = companion.getBottomNavigation();
                    if (navigation != null) {
                        navigation.setSelectedItemId(R.id.navigation_library);
                    }
                    com.google.android.material.bottomnavigation.BottomNavigationView navigationAgain = companion.getBottomNavigation();
                    if (navigationAgain != null) {
                        navigationAgain.setSelectedItemId(R.id.navigation_library);
                    }
                    companion.popToRoot();
                } else {
                    // The owner's rows are cleared before the holder's own retry action runs, in
                    // both branches.
                    this.owner.getItemAdapter().clear();
                    kotlin.jvm.functions.Function0<kotlin.Unit> onRetry = this.holder.retryAction;
                    onRetry.invoke();
                }
                return;
            default:
                this.owner.getItemAdapter().clear();
                kotlin.jvm.functions.Function0<kotlin.Unit> onRetry = this.holder.retryAction;
                onRetry.invoke();
                return;
        }
    }
}
