package com.syneno.p2p;

/**
 * Preference screen resource of the camera settings.
 */
public final class XmlIds {
    public static final int generalPreferences = R.xml.p2p_general_preferences;
}
