package com.syneno.p2p;

/**
 * Theme resource ids kept as plain int constants.
 */
public final class ThemeIds {
    public static final int themeFirstId = 2131951619;
    public static final int themeSecondId = 2131952341;
    public static final int themeThirdId = 2131952342;
}
