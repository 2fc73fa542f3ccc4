/*
 * Builds a FastAdapter that holds one item adapter at a given index, after checking that a list is
 * present.
 */
package app.actions;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

public final class ItemFactory {
    public static FastAdapter createItem(ItemAdapter createList, String rootUrl, int siteId, ItemAdapter itemAdapter) {
        // rootUrl is used only as the failure message when createList is null.
        kotlin.jvm.internal.Intrinsics.checkNotNull(createList, rootUrl);
        FastAdapter fastAdapter = new FastAdapter<>();
        // siteId is the index at which itemAdapter is registered.
        fastAdapter.addAdapter(siteId, itemAdapter);
        return fastAdapter;
    }
}
