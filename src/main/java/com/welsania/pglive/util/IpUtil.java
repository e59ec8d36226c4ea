package com.welsania.pglive.util;

/**
 * Turns the IPv4 address that WifiInfo reports as an int (lowest byte first) into dotted form.
 */
public class IpUtil {

    /**
     * Returns "" for 0, the value WifiInfo gives when there is no address.
     */
    public static String toIpAddress(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
