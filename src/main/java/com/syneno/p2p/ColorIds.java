package com.syneno.p2p;

/**
 * Colour resource ids kept as plain int constants.
 */
public final class ColorIds {
    public static final int colorFirstId = 2131099733;
    public static final int colorSecondId = 2131099880;
}
