/*
 * Turns string codes into readable labels for connection modes and NAT types, classifies the
 * device's current network as none, Wi-Fi or a mobile generation, and reads the SIM operator name.
 * Each method is a standalone static helper with no shared state. The two methods that take a
 * Context query Android system services fresh on every call.
 */
package com.syneno.p2p.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetUtils {

    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_5G = "5G";

    /**
     * Prefix for mobile types the switch does not group; the raw telephony code is appended, so an
     * unmatched code 99 yields "Other MOBILE:99".
     */
    public static final String NETWORK_MOBILE = "Other MOBILE:";

    /**
     * Only "128" through "131" are matched; any other string, like "131" itself, falls back to
     * "Relay". A null type makes the string switch throw NullPointerException.
     */
    public static String getConnectionType(String type) {
        switch (type) {
            case "128":
                return "P2P";
            case "129":
                return "LAN";
            case "130":
                return "NRelay";
            case "131":
                return "Relay";
        }
        return "Relay";
    }

    /**
     * Each listed code maps to a fixed Chinese label; any unlisted code, e.g. "9", yields the
     * generic "穿透" label. Type must not be null, as the string switch would throw.
     */
    public static String describeNatType(String type) {
        switch (type) {
            case "4":
                return "公网IP/IPv4";
            case "5":
                return "锥形NAT/无限制";
            case "6":
                return "锥形NAT/主机限制";
            case "7":
                return "锥形NAT/端口限制";
            case "8":
                return "对称NAT";
            case "12":
                return "私网直连";
            case "16":
                return "TCP转发/IPv4";
            case "17":
                return "HTTP转发/IPv4";
            case "24":
                return "节点转发";
            case "32":
                return "公网IP/IPv6";
            case "40":
                return "TCP转发/IPv6";
            case "41":
                return "HTTP转发/IPv6";
        }
        return "穿透";
    }

    //获取网络类型
    public static String getNetworkType(Context context) {
        // With no connectivity service or no usable active network, the result is "none" before
        // Wi-Fi or mobile are examined.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NETWORK_NONE;
        }
        // Wifi
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is tested before mobile, so a device attached to both reports "wifi"; a CONNECTING
        // Wi-Fi state already counts as Wi-Fi.
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null) {
                // 网络正常
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }

        // 手机网络
        TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephony.getNetworkType();
        // When telephony reports an unknown type, the active network's subtype is used instead so
        // the switch below still has a code to classify.
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            networkType = connMgr.getActiveNetworkInfo().getSubtype();
        }
        // 判断5G网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                return NETWORK_5G;
            }
        }
       // Cases are grouped by generation through fall-through; only LTE counts as 4G, and any code
       // not listed here reaches the prefix return below.
       switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;

        }
        return NETWORK_MOBILE + networkType;
    }

    /**
     * The operator name is returned only when the SIM reports READY; a missing service or any
     * other SIM state gives "未知".
     */
    public static String getSimOperator(Context context) {
        TelephonyManager operator = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (operator != null) {
            if (operator.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return operator.getSimOperatorName();
            }
        }
        return "未知";
    }
}
