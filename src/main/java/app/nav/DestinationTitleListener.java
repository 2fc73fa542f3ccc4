/*
 * Listens for destination changes on a controller paired with a NavigationFragment host; on each
 * change it checks that the stored controller, the host and the new destination are non-null, then
 * reads the controller's current destination label.
 */
package app.nav;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationTitleListener implements NavController.OnDestinationChangedListener {

    public final NavController navController;

    public final NavigationFragment host;

    public DestinationTitleListener(NavController navController, NavigationFragment host) {
        this.navController = navController;
        this.host = host;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
        NavController navController = this.navController;
        NavigationFragment host = this.host;

        // Each check fails immediately on a null argument, before the controller is queried.
        Intrinsics.checkNotNullParameter(navController, "$navController");
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intrinsics.checkNotNullParameter(destination, "destination");

        // Reads the current destination's value; the result is not used.
        NavDestination currentDestination = navController.getCurrentDestination();
        // With no current destination, String.valueOf receives null and yields the text "null".
        String.valueOf(currentDestination == null ? null : currentDestination.getLabel());
    }
}
