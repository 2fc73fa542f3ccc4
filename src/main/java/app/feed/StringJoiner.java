/*
 * Appends four parts to the builder in order and returns all its contents, earlier text included.
 */
package app.feed;

public final class StringJoiner {
    public static String join(StringBuilder sb, String str, char c, String str2, String str3) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }
}
