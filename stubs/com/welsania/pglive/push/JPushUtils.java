package com.welsania.pglive.push;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the JPush channel (a vendor cloud service, not reached from here): registering
 * only logs.
 */
public class JPushUtils {
    public static void init(Application application) {
        Log.i("JPushUtils", "push channel not reached here: " + application.getPackageName());
    }
}
