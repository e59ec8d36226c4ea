package com.welsania.pglive.util;

import android.os.Build;

/**
 * HMS push is the channel on Huawei and Honor phones.
 */
public class HmsChecker {
    public static boolean isHmsAvailable() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
