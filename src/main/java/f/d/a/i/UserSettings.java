package f.d.a.i;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The maker's store of small settings (one preferences file): putString puts a value, getString
 * reads one.
 */
public class UserSettings {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
