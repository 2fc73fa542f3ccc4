package app.time;

import app.time.duration.DateParser;

/**
 * Turns a time difference into text.
 */
public interface TimeFormat {
    String format(DateParser delta);

    String decorate(DateParser delta, String text);
}
