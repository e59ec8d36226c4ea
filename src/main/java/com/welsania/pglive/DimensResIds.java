package com.welsania.pglive;

/**
 * Spacing between list items.
 */
public final class DimensResIds {

     public static final int listItemSpacing = R.dimen.list_item_spacing;

}
