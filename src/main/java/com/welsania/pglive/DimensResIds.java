package com.welsania.pglive;

/**
 * Fixed dimension resource id. It must equal the id of the resource it names in the built app.
 */
public final class DimensResIds {

     public static final int firstDimenRes = R.dimen.list_item_spacing;

}
