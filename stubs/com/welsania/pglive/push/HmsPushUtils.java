package com.welsania.pglive.push;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the HMS push channel (a vendor cloud service, not reached from here): registering
 * only logs.
 */
public class HmsPushUtils {
    public static void init(Application application) {
        Log.i("HmsPushUtils", "push channel not reached here: " + application.getPackageName());
    }
}
