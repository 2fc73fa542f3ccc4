package app.actions;

public final class ListFactory {
    /**
     * Every call returns a new instance, never a shared one.
     */
    public static mf.b_2 createList(String queueId) {
        return new mf.b_2<>();
    }
}
