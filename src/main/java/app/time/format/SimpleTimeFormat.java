/*
 * Turns a DateParser delta into text by filling a pattern and wrapping it in direction-specific
 * words. format replaces %s with a minus sign for negative quantities, %n with the absolute,
 * rounded quantity and %u with the unit chosen by getUnit. decorate then adds the past or future
 * prefix and suffix. Settings sit in public mutable fields, and the setters return this so calls
 * can be chained.
 */
package app.time.format;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.time.LocaleAware;
import app.time.TimeFormat;
import app.time.duration.DateParser;

public class SimpleTimeFormat implements TimeFormat, LocaleAware {
    /**
     * Lets decorate collapse the double spaces left by an empty prefix, text or suffix, and any
     * runs inside the text itself.
     */
    public static final Pattern WHITESPACE_RUN = Pattern
            .compile("\\s{2,}");

    public Locale locale;

    public String defaultSingular = "";
    public String defaultPlural = "";
    public String futureSingular = "";
    public String futurePlural = "";
    public String pastSingular = "";
    public String pastPlural = "";
    public String pattern = "";

    public String futurePrefix = "";
    public String futureSuffix = "";
    public String pastPrefix = "";
    public String pastSuffix = "";

    /**
     * Passed to DateParser.getRoundedQuantity whenever a rounded value is asked for.
     */
    public int roundingTolerance = 50;

    public SimpleTimeFormat() {
    }

    @Override
    public String decorate(DateParser delta, String text) {
        StringBuilder sb = new StringBuilder();
        if (delta.isInPast()) {
            sb.append(pastPrefix).append(" ").append(text).append(" ")
                    .append(pastSuffix);
        } else {
            sb.append(futurePrefix).append(" ").append(text).append(" ")
                    .append(futureSuffix);
        }
        Matcher m = WHITESPACE_RUN.matcher(sb);
        // Example: futurePrefix "in", text "5 minutes", futureSuffix "" builds "in 5 minutes " and
        // returns "in 5 minutes".
        return m.replaceAll(" ").trim();
    }

    @Override
    public Object withLocale(Locale locale) {
        return setLocale(locale);
    }

    @Override
    public String format(DateParser delta) {
        // The sign comes from the raw quantity while %n gets the absolute value, so -3 with
        // pattern "%s%n %u" and unit "days" gives "-3 days".
        String sign = delta.quantity < 0 ? "-" : "";
        String unit = getUnit(delta, true);
        long deltaValue = getAbsoluteDelta(delta, true);
        String pattern = getPattern(deltaValue);
        pattern = pattern.replace("%s", sign);
        // Without a locale, String.format uses the JVM default locale.
        pattern = pattern.replace("%n", locale != null ? String.format(locale, "%d", deltaValue) : String.format("%d", deltaValue));
        pattern = pattern.replace("%u", unit);
        return pattern;
    }

    public String getUnit(DateParser delta, boolean rounded) {
        String unit;
        // A direction-specific form wins only when non-null and non-empty; otherwise, or when the
        // delta is neither past nor future, the default form is used.
        if (delta.isInFuture() && futureSingular != null && futureSingular.length() > 0) {
            unit = futureSingular;
        } else if (delta.isInPast() && pastSingular != null && pastSingular.length() > 0) {
            unit = pastSingular;
        } else {
            unit = defaultSingular;
        }
        if (isPlural(delta, rounded)) {
            if (delta.isInFuture() && futurePlural != null && futurePlural.length() > 0) {
                unit = futurePlural;
            } else if (delta.isInPast() && pastPlural != null && pastPlural.length() > 0) {
                unit = pastPlural;
            } else {
                unit = defaultPlural;
            }
        }
        return unit;
    }


    public String getPattern(long deltaValue) {
        return pattern;
    }


    public long getAbsoluteDelta(DateParser delta, boolean rounded) {
        return Math.abs(rounded ? delta.getRoundedQuantity(roundingTolerance) : delta.quantity);
    }


    /**
     * Zero counts as plural: 0 and 2 pick the plural unit, 1 the singular.
     */
    public boolean isPlural(DateParser delta, boolean rounded) {
        return (Math.abs(getAbsoluteDelta(delta, rounded)) == 0)
                || (Math.abs(getAbsoluteDelta(delta, rounded)) > 1);
    }

    /**
     * trim throws NullPointerException on null; decorate adds the separating spaces itself.
     */
    public SimpleTimeFormat setFuturePrefix(String futurePrefix) {
        this.futurePrefix = futurePrefix.trim();
        return this;
    }


    public SimpleTimeFormat setFutureSuffix(String futureSuffix) {
        this.futureSuffix = futureSuffix.trim();
        return this;
    }


    public SimpleTimeFormat setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }


    public SimpleTimeFormat setPastPrefix(String pastPrefix) {
        this.pastPrefix = pastPrefix.trim();
        return this;
    }


    public SimpleTimeFormat setPastSuffix(String pastSuffix) {
        this.pastSuffix = pastSuffix.trim();
        return this;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append("SimpleTimeFormat [pattern=").append(this.pattern);
        sb.append(", futurePrefix=").append(this.futurePrefix);
        sb.append(", futureSuffix=").append(this.futureSuffix);
        sb.append(", pastPrefix=").append(this.pastPrefix);
        sb.append(", pastSuffix=").append(this.pastSuffix);
        sb.append(", roundingTolerance=").append(this.roundingTolerance).append("]");
        return sb.toString();
    }
}
