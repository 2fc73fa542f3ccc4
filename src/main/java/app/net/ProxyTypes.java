/*
 * Holds a lookup table from java.net.Proxy.Type ordinals to small case numbers, used for switching
 * on proxy type.
 */
package app.net;

import java.net.Proxy;

public final class ProxyTypes {
    /**
     * Sized to the enum so every ordinal fits. DIRECT maps to 1, HTTP to 2, and any other type
     * stays 0.
     */
    public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];

    static {
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
        int[] http2SwitchMap = new int[okhttp3.internal.http2.ErrorCode.values().length];
        http2SwitchMap[4] = 1;
        http2SwitchMap[5] = 2;
    }
}
