package com.syneno.p2p;

/**
 * Array resource id kept as a plain int constant.
 */
public final class ArrayIds {
    public static final int arrayId = 2132082690;
}
