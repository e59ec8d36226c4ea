package com.welsania.pglive;

/**
 * Images of the app's empty lists.
 */
public final class DrawableRes {

    public static final int emptyMessage = R.drawable.screens_empty_message;
    public static final int EMPTY_FAMILY = R.drawable.screens_empty_family;
    public static final int emptyFamily = R.drawable.screens_empty_family;
}
