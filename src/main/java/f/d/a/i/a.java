package f.d.a.i;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The maker's store of small settings (one preferences file): e puts a value, c reads one.
 */
public class a {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public void e(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String c(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
