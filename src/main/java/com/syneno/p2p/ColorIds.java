package com.syneno.p2p;

/**
 * Colours of the live view's online and offline status text.
 */
public final class ColorIds {
    public static final int online = R.color.p2p_online;
    public static final int offline = R.color.p2p_offline;
}
