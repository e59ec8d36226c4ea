package lib.core.base.user;

import android.content.Context;

/**
 * The logged-in account on this device: its phone and the "type token" header value. The device
 * id the server knows this phone by is the account's phone.
 */
public class DeviceIdHelper extends f.d.a.i.UserSettings {
    private static final DeviceIdHelper instance = new DeviceIdHelper();

    public static DeviceIdHelper getInstance() {
        return instance;
    }

    public String getToken(Context context) {
        return getString(context, "token", null);
    }

    public String getPhone(Context context) {
        return getString(context, "phone", null);
    }

    public String getDeviceId(Context context) {
        return getPhone(context);
    }

    public void saveToken(Context context, String token) {
        putString(context, "token", token);
    }

    public void savePhone(Context context, String phone) {
        putString(context, "phone", phone);
    }

    public void clear(Context context) {
        remove(context, "token");
        remove(context, "phone");
    }
}
