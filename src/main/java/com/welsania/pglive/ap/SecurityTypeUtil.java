package com.welsania.pglive.ap;

/**
 * The security type the camera is told for a network, read from a scan result's capabilities.
 */
public class SecurityTypeUtil {

    public static final int NONE = 0;
    public static final int WEP = 1;
    public static final int PSK = 2;
    public static final int EAP = 3;

    public static int fromCapabilities(String capabilities) {
        if (capabilities == null) {
            return NONE;
        }
        if (capabilities.contains("WEP")) {
            return WEP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return PSK;
        }
        if (capabilities.contains("EAP")) {
            return EAP;
        }
        return NONE;
    }
}
