package app.time.duration;

/**
 * A time difference: quantity whole units (negative in the past) and the leftover delta in
 * milliseconds, for a unit of unitMillis milliseconds.
 */
public class DateParser {
    public final long quantity;
    public final long delta;
    public final long unitMillis;

    public DateParser(long quantity, long delta, long unitMillis) {
        this.quantity = quantity;
        this.delta = delta;
        this.unitMillis = unitMillis;
    }

    public boolean isInPast() {
        return quantity < 0;
    }

    public boolean isInFuture() {
        return !isInPast();
    }

    /**
     * The absolute quantity, plus one when the leftover exceeds tolerance percent of a unit.
     */
    public long getRoundedQuantity(int tolerance) {
        long rounded = Math.abs(quantity);
        if (delta != 0 && Math.abs((double) delta / unitMillis * 100) > tolerance) {
            rounded++;
        }
        return rounded;
    }
}
