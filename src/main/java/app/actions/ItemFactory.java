package app.actions;

public final class ItemFactory {
    /**
     * Builds a new adapter with itemAdapter registered under siteId.
     */
    public static lf.b_2 createItem(mf.b_2 createList, String rootUrl, int siteId, mf.b_2 itemAdapter) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(createList, rootUrl);
        lf.b_2 fastAdapter = new lf.b_2<>();
        fastAdapter.t(siteId, itemAdapter);
        return fastAdapter;
    }
}
