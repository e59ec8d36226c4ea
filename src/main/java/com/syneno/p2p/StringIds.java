package com.syneno.p2p;

/**
 * Resource id that the activity passes to the menu inflater.
 */
public final class StringIds {
    public static final int stringId = 2131623938;
}
