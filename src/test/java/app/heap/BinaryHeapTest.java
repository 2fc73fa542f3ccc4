/*
 * Checks that BinaryHeap, ordered by each node's compareTo, gives back nine shuffled values
 * smallest first. Also checks that IdParser returns a row's id field and throws JSONException when
 * only another key is present.
 */
package app.heap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.api.IdParser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** First-commit code in the build: the min-heap keeps its order, and a row without an id is refused. */
public class BinaryHeapTest {

    /**
     * A minimal HeapNode that stores the slot and heap handed to it through the setters, with
     * index -1 until set. It compares by value, so the heap behaves as a min-heap.
     */
    static final class Node implements HeapNode, Comparable<Node> {
        final int value;
        int index = -1;
        BinaryHeap<?> heap;

        Node(int value) { this.value = value; }

        @Override public void setIndex(int index) { this.index = index; }
        @Override public void setHeap(BinaryHeap<?> heap) { this.heap = heap; }
        @Override public int getIndex() { return index; }
        @Override public BinaryHeap<?> getHeap() { return heap; }
        @Override public int compareTo(Node other) { return Integer.compare(value, other.value); }
    }

    @Test
    public void removesInAscendingOrderAcrossGrowth() {
        BinaryHeap<Node> heap = new BinaryHeap<>();
        for (int value : new int[] {9, 4, 7, 1, 8, 2, 6, 3, 5}) heap.add(new Node(value));
        // Removing at slot 0 until the size is zero drains the root each time, so the values come
        // out as 1 through 9.
        List<Integer> out = new ArrayList<>();
        while (heap.get_size() > 0) out.add(heap.removeAt(0).value);
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9), out);
    }

    @Test
    public void idParserReadsTheIdAndRefusesARowWithout() throws JSONException {
        assertEquals("ep-7", IdParser.INSTANCE.invoke(new JSONObject("{\"id\":\"ep-7\"}")));
        assertThrows(JSONException.class, () -> IdParser.INSTANCE.invoke(new JSONObject("{\"_id\":\"ep-7\"}")));
    }
}
