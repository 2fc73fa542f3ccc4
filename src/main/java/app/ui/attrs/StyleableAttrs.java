/*
 * Holds one public array of thirteen int values, assigned once by the static initializer when the
 * class loads.
 */
package app.ui.attrs;

public final class StyleableAttrs {

  public static final int[] attrIds;

  static {
    attrIds = new int[] {
      16843071, 16843072, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731,
      2130968732, 2130968839, 2130968840, 2130968842, 2130968843, 2130968845
    };
  }
}
