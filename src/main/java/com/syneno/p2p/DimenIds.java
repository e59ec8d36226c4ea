package com.syneno.p2p;

/**
 * Dimension resource ids of the camera screens.
 */
public final class DimenIds {
    public static final int listItemSpacing = R.dimen.list_item_spacing;
    public static final int navigationBarHeight = R.dimen.p2p_navigation_bar_height;
}
