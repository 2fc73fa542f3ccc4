package barcode;

import java.nio.charset.Charset;

/**
 * Facts about the platform's default charset.
 */
public final class Charsets {

    /**
     * Name of the default charset of the current platform.
     */
    public static final String DEFAULT_CHARSET = Charset.defaultCharset().name();

    /**
     * Whether the default charset is a Japanese one (SJIS or EUC_JP).
     */
    public static final boolean IS_SHIFT_JIS =
        "SJIS".equalsIgnoreCase(DEFAULT_CHARSET) ||
        "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET);
}
