/*
 * One method takes a Locale and returns an untyped Object.
 */
package app.time;

import java.util.Locale;

public interface LocaleAware {
    Object withLocale(Locale locale);
}
