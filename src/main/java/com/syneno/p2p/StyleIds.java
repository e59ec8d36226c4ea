package com.syneno.p2p;

/**
 * Style resource id kept as a plain int constant.
 */
public final class StyleIds {
    public static final int styleId = 2131886151;
}
