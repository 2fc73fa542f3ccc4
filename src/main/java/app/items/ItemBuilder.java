package app.items;

import app.kotlin.support.Checks;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

public final class ItemBuilder {
    /**
     * source and name are only passed to the check. Only i and httpParams configure the item.
     */
    public static FastAdapter createItem(ItemAdapter source, String name, int i, ItemAdapter httpParams) {
        Checks.check(source, name);
        FastAdapter item = new FastAdapter<>();
        item.addAdapter(i, httpParams);
        return item;
    }
}
