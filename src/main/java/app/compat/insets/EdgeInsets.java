/*
 * Immutable set of four edge offsets (left, top, right, bottom) with value equality, convertible
 * to the platform Insets type. The factory of hands back the shared EMPTY instance when every edge
 * is zero and a new object otherwise.
 */
package app.compat.insets;

import android.graphics.Insets;

public final class EdgeInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * of(0,0,0,0) returns EMPTY itself, so the result is the same reference each time; any other
     * combination, including negative edges, builds a fresh instance.
     */
    public static EdgeInsets of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    /**
     * Edges pass to Insets.of in the same left, top, right, bottom order.
     */
    public Insets toInsets() {
        return Insets.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        var insets = (EdgeInsets) o;
        return this.bottom == insets.bottom && this.left == insets.left && this.right == insets.right && this.top == insets.top;
    }

    @Override
    public int hashCode() {
        // For (1,2,3,4): ((1*31+2)*31+3)*31+4 = 31810; overflow wraps silently, and all four
        // fields feed both this and equals.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
    }

    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);
}
