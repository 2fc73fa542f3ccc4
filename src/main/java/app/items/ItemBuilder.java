package app.items;

import app.params.Params;
import app.request.RequestItem;

public final class ItemBuilder {
    /**
     * source and name are only passed to the check. Only i and httpParams configure the item.
     */
    public static RequestItem createItem(Params source, String name, int i, Params httpParams) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(source, name);
        RequestItem item = new RequestItem<>();
        item.configure(i, httpParams);
        return item;
    }
}
