package com.syneno.p2p;

/**
 * Dimension resource ids kept as plain int constants.
 */
public final class DimenIds {
    public static final int dimenFirstId = 2131165267;
    public static final int dimenSecondId = 2131165598;
}
