/*
 * Returns a new, empty ItemAdapter on each call.
 */
package app.actions;

import com.mikepenz.fastadapter.adapters.ItemAdapter;

public final class ListFactory {
    public static ItemAdapter createList(String queueId) {
        return new ItemAdapter<>();
    }
}
