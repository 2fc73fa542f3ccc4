/*
 * Two constant arrays of attribute ids, kept in a fixed order.
 */
package styles;

public final class StyleableAttrs {
    public static final int[] firstAttrs = {2130969115, 2130969503};
    public static final int[] secondAttrs = {16842931, 2130969131, 2130969132, 2130969133, 2130969178, 2130969187, 2130969188};
}
