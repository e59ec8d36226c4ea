package com.welsania.pglive;

/**
 * Image of the empty share list.
 */
public final class DrawableId {

    public static final int shareEmpty = R.drawable.screens_empty_share;
}
