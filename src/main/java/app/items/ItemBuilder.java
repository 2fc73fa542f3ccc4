/*
 * Builds a FastAdapter that holds one given item adapter at a chosen position.
 */
package app.items;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

public final class ItemBuilder {
    public static FastAdapter createItem(ItemAdapter source, String name, int i, ItemAdapter httpParams) {
        // Throws with name as the message when source is null, before any adapter is created.
        kotlin.jvm.internal.Intrinsics.checkNotNull(source, name);
        FastAdapter item = new FastAdapter<>();
        item.addAdapter(i, httpParams);
        return item;
    }
}
