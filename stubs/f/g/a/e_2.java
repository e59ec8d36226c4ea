package f.g.a;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside SDK MainActivity starts with its app id (not served): it only logs.
 */
public class e_2 {
    public static void d(Activity activity, String appId) {
        Log.i("e_2", "outside SDK not started here: " + appId);
    }
}
