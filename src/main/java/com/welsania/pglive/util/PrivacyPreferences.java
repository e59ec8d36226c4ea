/*
 * Records privacy acceptance as "1" under the key "privacy" through the inherited putString and
 * getString; a missing value reads as "0", meaning not accepted.
 */
package com.welsania.pglive.util;

import android.content.Context;

public class PrivacyPreferences extends f.d.a.i.UserSettings {
    public void setPrivacyAccepted(Context context) {
        putString(context, "privacy","1");
    }
    public boolean isPrivacyAccepted(Context context) {
        String value = getString(context, "privacy", "0");
        return value.equals("1");
    }
}
