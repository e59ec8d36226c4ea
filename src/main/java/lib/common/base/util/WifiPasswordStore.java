/*
 * Keeps one private preferences file that maps each network's SSID to the password last saved for
 * it. getPassword returns an empty string for an SSID that was never saved, and savePassword
 * writes through apply, which does not wait for the disk.
 */
package lib.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the password typed for each Wi-Fi network, keyed by SSID.
 */
public class WifiPasswordStore {

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("wifi_passwords", Context.MODE_PRIVATE);
    }

    public String getPassword(Context context, String ssid) {
        return preferences(context).getString(ssid, "");
    }

    public void savePassword(Context context, String ssid, String password) {
        preferences(context).edit().putString(ssid, password).apply();
    }
}
